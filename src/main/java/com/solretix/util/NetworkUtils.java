/*
 * Reports which network is connected or connecting, as one of the three constants, by asking
 * ConnectivityManager for the mobile network and then the Wi-Fi network.
 */
package com.solretix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	/**
	 * 无连接网络
	 */
	public static final int NONE = 0;

	/**
	 * wifi网络
	 */
	public static final int WIFI = 1;

	/**
	 * 移动网络
	 */
	public static final int MOBILE = 2;

	/**
	 * 返回当前可用的网络类型
	 * 
	 * @param context
	 *            context
	 * @return 网络类型
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Mobile is checked first, so when both are up the result is MOBILE; a CONNECTING state
		// already counts as available.
		if (mobNetInfo != null
				&& (mobNetInfo.getState() == NetworkInfo.State.CONNECTED
				|| mobNetInfo.getState() == NetworkInfo.State.CONNECTING)) {
			return MOBILE;
		}
		NetworkInfo wifiNetInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetInfo != null
				&& (wifiNetInfo.getState() == NetworkInfo.State.CONNECTED
				|| wifiNetInfo.getState() == NetworkInfo.State.CONNECTING)) {
			return WIFI;
		} else {
			return NONE;
		}
	}
}
