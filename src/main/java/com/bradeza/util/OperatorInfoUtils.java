package com.bradeza.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 获取移动运营商信息
 */
public class OperatorInfoUtils {



	/**
	 * 获取手机卡运营商信息
	 */
	public static OperatorInfo getOperatorInfo(Context ctx) {

		final TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tm.getSimOperator();

		OperatorInfo info = null;
		// Returns null only when the SIM operator is null. An unmatched code still yields an info
		// with its code set, a null name and type 0 (OPERATOR_UNKNOWN).
		if (simOperator != null) {
			info = new OperatorInfo();
			info.code = simOperator;
			// Compares the whole MCC+MNC string exactly; both 46000 and 46002 map to the same
			// type.
			if (simOperator.equals("46000") || simOperator.equals("46002")) {
				info.name = "中国移动";
				info.type = OperatorInfo.OPERATOR_CHINA_MOBILE;
			} else if (simOperator.equals("46001")) {
				info.name = "中国联通";
				info.type = OperatorInfo.OPERATOR_CHINA_UNICOM;
			} else if (simOperator.equals("46003")) {
				info.name = "中国电信";
				info.type = OperatorInfo.OPERATOR_CHINA_TELECOM;
			}

		}
		return info;
	}
	
	public static class OperatorInfo {

		public static final int OPERATOR_UNKNOWN = 0;

		/**
		 * 中国移动
		 */
		public static final int OPERATOR_CHINA_MOBILE = 1;
		/**
		 * 中国联通
		 */
		public static final int OPERATOR_CHINA_UNICOM = 2;

		/**
		 * 中国电信
		 */
		public static final int OPERATOR_CHINA_TELECOM = 3;

		public int type;

		public String name;

		public String code;
	}

}
