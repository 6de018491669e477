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
		final Product product = new Product(index);
		product.name2 = mProductNames2[index];
		product.price2 = mProductPrices2[index];

		TelecomBilling.pay(mAct, product.name2, product.price2, new TelecomBilling.Listener() {
			@Override
			public void paySuccess(String productName, String price) {
				callback.onBuyProductSuccess(product, PlatformType.TELECOM);
			}

			@Override
			public void payFailed(int errorCode) {
				callback.onBuyProductFailure(ConstVal.DEF_ERROR_CODE, ConstVal.DEF_ERROR_MSG, product, PlatformType.TELECOM);
			}
		});
	}
}
