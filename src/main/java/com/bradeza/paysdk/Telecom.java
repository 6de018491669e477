/*
 * Pays for the product at an index through TelecomBilling.pay, mapping its success and failure
 * calls to notifyResult with true or false. No per-payment state is kept in fields, since the
 * listener captures the product and callback.
 */
package com.bradeza.paysdk;

import android.app.Activity;

import com.chinatelecom.billing.TelecomBilling;

/**
 * Pays through the carrier China Telecom's billing.
 */
public class Telecom extends Platform {
	private static Telecom INSTANCE = null;

	private static Telecom getInstance(Activity act) {
		if (INSTANCE == null) {
			INSTANCE = new Telecom(act);
		}
		return INSTANCE;
	}

	private Telecom(Activity act) {
		super(act);
	}

	@Override
	protected void doPay(int index, final PaymentCallback callback) {
		final Product product = getProduct(index);

		TelecomBilling.pay(mAct, product.name2, product.price2, new TelecomBilling.Listener() {
			@Override
			public void paySuccess(String productName, String price) {
				notifyResult(true, callback, product, PlatformType.TELECOM);
			}

			@Override
			public void payFailed(int errorCode) {
				notifyResult(false, callback, product, PlatformType.TELECOM);
			}
		});
	}
}
