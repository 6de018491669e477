package com.garvotor.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garvotor.sdk.protocols.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the account and billing SDK (sign-in and payment, not in this repository). Each
 * call answers its callback later on the main thread with one JSON text:
 * {"error_code":0,"content":{...}} on success, {"error_code":n,"error_msg":"..."} otherwise.
 * Login and switch answer a new authorization code each time; pay and SMS pay answer unpaid unless
 * a test's own call to setPaid made them paid; quit answers that the user left. The app key is the
 * manifest's meta-data MATRIX_APPKEY.
 */
public class Matrix {
	/** Keys of the pay order that pay and smsPay read. */
	public static final String ACCESS_TOKEN = "access_token";
	public static final String QIHOO_USER_ID = "qihoo_user_id";
	public static final String AMOUNT = "amount";
	public static final String RATE = "rate";
	public static final String PRODUCT_NAME = "product_name";
	public static final String PRODUCT_ID = "product_id";
	public static final String NOTIFY_URI = "notify_uri";
	public static final String APP_NAME = "app_name";
	public static final String APP_USER_NAME = "app_user_name";
	public static final String APP_USER_ID = "app_user_id";
	public static final String APP_ORDER_ID = "app_order_id";

	public static final int ERROR_NOT_INITIALIZED = 1;
	public static final int ERROR_UNPAID = 2;
	public static final int ERROR_NOT_LOGGED_IN = 3;

	private static boolean sInitialized = false;
	private static boolean sPaid = false;

	/** Only a test's own call makes the billing answer paid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static void init(Activity activity, boolean debug, IDispatcherCallback callback) {
		sInitialized = true;
		answer(callback, success(new JSONObject()));
	}

	public static void destroy(Context ctx) {
		sInitialized = false;
	}

	public static String getAppKey(Context ctx) {
		try {
			Bundle metaData = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString("MATRIX_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void login(Context ctx, boolean isLandscape, boolean isBgTransparent, IDispatcherCallback callback) {
		answer(callback, sInitialized ? success(put(new JSONObject(), "code", UUID.randomUUID().toString().replace("-", "")))
				: error(ERROR_NOT_INITIALIZED, "not initialized"));
	}

	public static void switchAccount(Context ctx, boolean isLandscape, boolean isBgTransparent, IDispatcherCallback callback) {
		login(ctx, isLandscape, isBgTransparent, callback);
	}

	public static void quit(Context ctx, boolean isLandscape, IDispatcherCallback callback) {
		answer(callback, success(put(new JSONObject(), "which", "exit")));
	}

	public static void pay(Context ctx, boolean isLandscape, Bundle order, IDispatcherCallback callback) {
		String reply;
		if (!sInitialized) {
			reply = error(ERROR_NOT_INITIALIZED, "not initialized");
		} else if (TextUtils.isEmpty(order.getString(ACCESS_TOKEN)) || TextUtils.isEmpty(order.getString(QIHOO_USER_ID))) {
			reply = error(ERROR_NOT_LOGGED_IN, "not logged in");
		} else if (!sPaid) {
			reply = error(ERROR_UNPAID, "unpaid");
		} else {
			JSONObject content = put(new JSONObject(), "app_order_id", order.getString(APP_ORDER_ID));
			reply = success(put(content, "amount", order.getString(AMOUNT)));
		}
		answer(callback, reply);
	}

	public static void smsPay(Context ctx, Bundle order, IDispatcherCallback callback) {
		pay(ctx, false, order, callback);
	}

	private static JSONObject put(JSONObject obj, String name, String value) {
		try {
			return obj.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String success(JSONObject content) {
		try {
			return new JSONObject().put("error_code", 0).put("content", content).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String error(int code, String msg) {
		try {
			return new JSONObject().put("error_code", code).put("error_msg", msg).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void answer(final IDispatcherCallback callback, final String data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(data);
			}
		});
	}
}
