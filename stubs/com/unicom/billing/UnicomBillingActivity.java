package com.unicom.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bradeza.paysdk.ConstVal;

/**
 * Stand-in for the carrier China Unicom's billing screen (not in this repository), started for
 * result by the pay SDK's UniPay. It answers RESULT_CODE_SUCCESS_UNIPAY with the charged product
 * and price, or RESULT_CODE_FAILURE_UNIPAY when unpaid or when the order has no product or price.
 * It answers unpaid unless a test's own call to setPaid made it paid.
 */
public class UnicomBillingActivity extends Activity {
	public static final String PRODUCT_NAME = "product_name";
	public static final String PRICE = "price";

	private static boolean sPaid = false;

	/** Only a test's own call makes the billing answer paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent order = getIntent();
		boolean valid = !TextUtils.isEmpty(order.getStringExtra(PRODUCT_NAME)) && !TextUtils.isEmpty(order.getStringExtra(PRICE));
		setResult(valid && sPaid ? ConstVal.RESULT_CODE_SUCCESS_UNIPAY : ConstVal.RESULT_CODE_FAILURE_UNIPAY, new Intent(order));
		finish();
	}
}
