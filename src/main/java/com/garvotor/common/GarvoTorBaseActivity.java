/*
 * Starts the SDK's login, account switch, quit and pay calls through Matrix, then turns each JSON
 * reply into one abstract call. A subclass supplies the order through getGarvoTorInfo. The
 * subclass learns the outcome through onGotAuthorizationCode and onGotError for login and switch,
 * and through successfulPayment and failureTopay for both kinds of pay.
 */
package com.garvotor.common;

import android.app.Activity;

import com.garvotor.insdk.matrix.Matrix;
import com.garvotor.sdk.protocols.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the account and payment actions through the SDK and hands its answers to the subclass:
 * login and switch account end in onGotAuthorizationCode or onGotError, pay and SMS pay in
 * successfulPayment or failureTopay, quit finishes the activity.
 */
public abstract class GarvoTorBaseActivity extends Activity {

	public abstract void onGotAuthorizationCode(String authorizationCode);

	public abstract void onGotError(int errCode);

	protected abstract void successfulPayment(int productId, String productName);

	protected abstract void failureTopay(int productId);

	protected abstract GarvoTorInfo getGarvoTorInfo();

	protected void doSdkLogin(boolean isLandscape, boolean isBgTransparent) {
		Matrix.login(this, isLandscape, isBgTransparent, mLoginCallback);
	}

	protected void doSdkSwitchAccount(boolean isLandscape, boolean isBgTransparent) {
		Matrix.switchAccount(this, isLandscape, isBgTransparent, mLoginCallback);
	}

	protected void doSdkQuit(boolean isLandscape) {
		Matrix.quit(this, isLandscape, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// The activity finishes whatever data the quit reply carries.
				finish();
			}
		});
	}

	protected void doSdkPay(boolean isLandscape) {
		// getGarvoTorInfo is called once per pay, so the order sent and the product reported
		// afterwards come from the same object.
		GarvoTorInfo garvoTorInfo = getGarvoTorInfo();
		Matrix.pay(this, isLandscape, garvoTorInfo.getOrder(), getPayCallback(garvoTorInfo));
	}

	protected void doSdkSmsPay() {
		GarvoTorInfo garvoTorInfo = getGarvoTorInfo();
		Matrix.smsPay(this, garvoTorInfo.getOrder(), getPayCallback(garvoTorInfo));
	}

	/**
	 * Login and switch share this callback. For {"error_code":0,"content":{"code":"abc"}} it
	 * passes "abc", and a missing code becomes "". A non-zero error_code is passed on as it is. A
	 * missing error_code or content, or data that is not JSON, becomes -1.
	 */
	private final IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {
				JSONObject reply = new JSONObject(data);
				int errorCode = reply.getInt("error_code");
				if (errorCode == 0) {
					onGotAuthorizationCode(reply.getJSONObject("content").optString("code"));
				} else {
					onGotError(errorCode);
				}
			} catch (JSONException e) {
				onGotError(-1);
			}
		}
	};

	private IDispatcherCallback getPayCallback(final GarvoTorInfo garvoTorInfo) {
		// The id is parsed before the SDK is called, so an id that is not a decimal int throws
		// here and no payment starts.
		final int productId = Integer.parseInt(garvoTorInfo.getProductId());
		return new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// Data that cannot be parsed counts as a failed payment.
				boolean paid = false;
				try {
					paid = new JSONObject(data).getInt("error_code") == 0;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (paid) {
					successfulPayment(productId, garvoTorInfo.getProductName());
				} else {
					failureTopay(productId);
				}
			}
		};
	}
}
