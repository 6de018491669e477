/*
 * Starts GarvoTorActivity either to pay or to show the account menu. The payment result is turned
 * back into a callback. doPay stores the callback and product in fields, and processResult reads
 * them when the REQUEST_CODE_QIHOO result returns, so a second doPay before then replaces the
 * first. getIntent adds the action and both app-server URLs from the settings to every intent it
 * builds.
 */
package com.bradeza.paysdk;

import android.app.Activity;
import android.content.Intent;

import com.garvotor.GarvoTorActivity;

/**
 * Pays and shows the account menu through com.garvotor.GarvoTorActivity.
 */
public class Qihoo extends Platform {
	private static Qihoo INSTANCE = null;

	private PaymentCallback mCallback;
	private Product mProduct;

	/**
	 * The first Activity passed is kept for the process; later calls ignore their argument.
	 */
	private static Qihoo getInstance(Activity act) {
		if (INSTANCE == null) {
			INSTANCE = new Qihoo(act);
		}
		return INSTANCE;
	}

	private Qihoo(Activity act) {
		super(act);
	}

	@Override
	protected void doPay(int index, PaymentCallback callback) {
		mCallback = callback;
		mProduct = getProduct(index);

		Intent it = getIntent(GarvoTorActivity.ACTION_PAY);
		it.putExtra(GarvoTorActivity.PRODUCT_NAME, mProduct.name2);
		it.putExtra(GarvoTorActivity.PRODUCT_ID, index);
		it.putExtra(GarvoTorActivity.MONEY_AMOUNT, mProduct.price2);
		mAct.startActivityForResult(it, ConstVal.REQUEST_CODE_QIHOO);
	}

	@Override
	protected void processResult(int requestCode, int resultCode, Intent data) {
		// No callback is made for a result that arrives before any doPay, that has another request
		// code, or whose code is neither success nor failure.
		if (requestCode == ConstVal.REQUEST_CODE_QIHOO && mCallback != null
				&& (resultCode == ConstVal.RESULT_CODE_SUCCESS_QIHOO || resultCode == ConstVal.RESULT_CODE_FAILURE_QIHOO)) {
			notifyResult(resultCode == ConstVal.RESULT_CODE_SUCCESS_QIHOO, mCallback, mProduct, PlatformType.QIHOO);
		}
	}

	public void showMenu() {
		mAct.startActivity(getIntent(GarvoTorActivity.ACTION_SHOW_MENU));
	}

	private Intent getIntent(int action) {
		Intent it = new Intent(mAct, GarvoTorActivity.class);
		it.putExtra(GarvoTorActivity.ACTION, action);
		it.putExtra(GarvoTorActivity.APP_SERVER_URL_GET_TOKEN, getProperty("APP_SERVER_URL_GET_TOKEN_QIHOO"));
		it.putExtra(GarvoTorActivity.APP_SERVER_URL_GET_USER, getProperty("APP_SERVER_URL_GET_USER_QIHOO"));
		return it;
	}
}
