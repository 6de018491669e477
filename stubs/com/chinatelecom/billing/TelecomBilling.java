package com.chinatelecom.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the carrier China Telecom's billing SDK (not in this repository). pay answers its
 * listener later on the main thread: paySuccess with the charged product and price, or payFailed
 * when unpaid or when the order has no product or price. It answers unpaid unless a test's own
 * call to setPaid made it paid.
 */
public class TelecomBilling {
	public static final int ERROR_UNPAID = 1;
	public static final int ERROR_INVALID_ORDER = 2;

	private static boolean sPaid = false;

	public interface Listener {
		void paySuccess(String productName, String price);

		void payFailed(int errorCode);
	}

	/** Only a test's own call makes the billing answer paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static void pay(Activity act, final String productName, final String price, final Listener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(price)) {
					listener.payFailed(ERROR_INVALID_ORDER);
				} else if (!sPaid) {
					listener.payFailed(ERROR_UNPAID);
				} else {
					listener.paySuccess(productName, price);
				}
			}
		});
	}
}
