/*
 * Static entry points that send SDK requests to GarvoTorActivity, except showMenu, which goes to
 * MainActivity and only when its INSTANCE is set. Each request method gets an explicit Intent with
 * an action code from getIntent and starts it from the application context. pay also attaches the
 * product extras and scales the amount by 100. The activity calls the native successfulPayment
 * with the product id when a payment succeeds.
 */
package com.solretix.garvotor;

import android.content.Intent;

import com.solretix.citymaster.CityMasterApplication;
import com.solretix.citymaster.MainActivity;
import com.bradeza.util.MrngLogger;

public class GarvoTor {
	private static final String TAG = "Java-GarvoTor";

	public static void pay(String productName, int productId, int money) {

		// Logs the calling thread's name, which shows whether pay was reached from the UI thread
		// or another thread.
		MrngLogger.e("PAY Thread Name", Thread.currentThread().getName());

		MrngLogger.e(TAG + " productName", productName + "");
		MrngLogger.e(TAG + " productId", productId + "");
		MrngLogger.e(TAG + " money", money + "");

		Intent it = getIntent(GarvoTorActivity.ACTION_PAY);
		it.putExtra("product_name", productName);
		it.putExtra("product_id", productId);
		// Scaled by 100, so money 6 is sent as 600; GarvoTorActivity forwards this value without
		// changing it.
		it.putExtra("money_amount", money * 100);
		// Starting an activity from the application context works only because getIntent sets
		// FLAG_ACTIVITY_NEW_TASK.
		CityMasterApplication.APP_CONTEXT.startActivity(it);
	}

	public static void showMenu() {
		MrngLogger.e(TAG, "showMenu");
		if (MainActivity.INSTANCE != null)
			MainActivity.showQihooMenu();
	}

	public static void login() {
		Intent it = getIntent(GarvoTorActivity.ACTION_LOGIN);
		CityMasterApplication.APP_CONTEXT.startActivity(it);
	}

	public static void quit() {
		Intent it = getIntent(GarvoTorActivity.ACTION_QUIT);
		CityMasterApplication.APP_CONTEXT.startActivity(it);
	}

	public static void switchAccount() {
		Intent it = getIntent(GarvoTorActivity.ACTION_SWITCH_ACCOUNT);
		CityMasterApplication.APP_CONTEXT.startActivity(it);
	}

	/**
	 * GarvoTorActivity reads the "action" extra in onCreate, and a launch without it counts as -1.
	 */
	public static Intent getIntent(int action) {
		Intent it = new Intent(CityMasterApplication.APP_CONTEXT, GarvoTorActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("action", action);
		return it;
	}

	/**
	 * Implemented in native code and called by GarvoTorActivity.successfulPayment just before it
	 * finishes.
	 */
	public static native void successfulPayment(int productId);

}
