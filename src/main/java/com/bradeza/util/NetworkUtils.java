/*
 * Reports the current connection kind as one of the int constants NONE, WIFI or MOBILE, based on
 * the network states from the connectivity manager.
 */
package com.bradeza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static final int NONE = 0;

	public static final int WIFI = 1;

	public static final int MOBILE = 2;

	public static int getNetworkState(Context context) {

		// Stays NONE unless one network is connected or connecting.
		int result = NetworkUtils.NONE;

		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getNetworkInfo returns null for a radio the device lacks.
		NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprs = mobile == null ? null : mobile.getState();

		// Mobile is checked first, so when both mobile and Wi-Fi are up the result is MOBILE; a
		// connecting state counts the same as connected.
		if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {

			result = NetworkUtils.MOBILE;
		} else {

			NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				result = NetworkUtils.WIFI;
			}
		}
		return result;
	}

}
