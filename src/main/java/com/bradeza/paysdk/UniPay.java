/*
 * Opens UnicomBillingActivity for a result with the product's name2 and price2. The callback and
 * product stay in fields until processResult sees REQUEST_CODE_UNIPAY, so only the latest doPay is
 * reported.
 */
package com.bradeza.paysdk;

import android.app.Activity;
import android.content.Intent;

import com.unicom.billing.UnicomBillingActivity;

/**
 * Pays through the carrier China Unicom's billing screen.
 */
public class UniPay extends Platform {
	private static UniPay INSTANCE = null;

	private PaymentCallback mCallback;
	private Product mProduct;

	/**
	 * Keeps the first Activity passed; later calls ignore their argument.
	 */
	private static UniPay getInstance(Activity act) {
		if (INSTANCE == null) {
			INSTANCE = new UniPay(act);
		}
		return INSTANCE;
	}

	private UniPay(Activity act) {
		super(act);
	}

	@Override
	protected void doPay(int index, PaymentCallback callback) {
		mCallback = callback;
		mProduct = getProduct(index);

		Intent it = new Intent(mAct, UnicomBillingActivity.class);
		it.putExtra(UnicomBillingActivity.PRODUCT_NAME, mProduct.name2);
		it.putExtra(UnicomBillingActivity.PRICE, mProduct.price2);
		mAct.startActivityForResult(it, ConstVal.REQUEST_CODE_UNIPAY);
	}

	@Override
	protected void processResult(int requestCode, int resultCode, Intent data) {
		// Any other result code or request code, or a result before any doPay, is dropped without
		// a callback.
		if (requestCode == ConstVal.REQUEST_CODE_UNIPAY && mCallback != null
				&& (resultCode == ConstVal.RESULT_CODE_SUCCESS_UNIPAY || resultCode == ConstVal.RESULT_CODE_FAILURE_UNIPAY)) {
			notifyResult(resultCode == ConstVal.RESULT_CODE_SUCCESS_UNIPAY, mCallback, mProduct, PlatformType.UNIPAY);
		}
	}
}
