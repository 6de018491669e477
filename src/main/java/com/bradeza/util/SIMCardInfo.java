/*
 * Reads the SIM's IMSI once into a lazily created shared instance and maps its prefix to a carrier
 * name; the getters return the "unknown" defaults until initSIMCardInfo is called.
 */
package com.bradeza.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 获取手机卡信息
 * 
 */

public class SIMCardInfo {

	private static final String STR_UNKNOWN = "unknown";

	private static SIMCardInfo s_instance = null;

	private boolean isInit = false;

	private String strNativePhoneNumber = STR_UNKNOWN;
	private String strIMSI = STR_UNKNOWN;
	private String strProvidersName = STR_UNKNOWN;

	public static SIMCardInfo getInstance() {
		if (s_instance == null) {
			s_instance = new SIMCardInfo();
		}
		return s_instance;
	}

	public void initSIMCardInfo(Context ctx) {

		if (isInit) {
			return;
		}

		try {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The phone number is not read from the telephony manager; it is set to an empty
			// string.
			strNativePhoneNumber = "";
			strIMSI = telephonyManager.getSubscriberId();

			// A null IMSI throws here and is caught, leaving strIMSI null and isInit false so that
			// a later call tries again; an unmatched prefix keeps the name "unknown".
			if (strIMSI.startsWith("46000") || strIMSI.startsWith("46002")) {
				strProvidersName = "中国移动";
			} else if (strIMSI.startsWith("46001")) {
				strProvidersName = "中国联通";
			} else if (strIMSI.startsWith("46003")) {
				strProvidersName = "中国电信";
			}
			isInit = true;
		} catch (Exception ex) {

		}

	}

	public String getNativePhoneNumber() {

		return strNativePhoneNumber;
	}

	public String getIMSI() {

		return strIMSI;

	}

	public String getProvidersName() {

		return strProvidersName;
	}
}
