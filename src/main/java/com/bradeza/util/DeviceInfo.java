/*
 * Collects device facts once into a lazily created shared instance: build fields, Android release,
 * SDK level, IMEI, MAC address, a derived device ID and screen size. Callers must call
 * initDeviceInfo with a context before the getters mean anything; until then they return "unknown"
 * or -1. initDeviceInfo reads build data and then hands off to initPhone for telephony, network
 * and display values. Both methods swallow exceptions, so a failed read leaves its field at the
 * default.
 */
package com.bradeza.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.util.UUID;

/**
 * 获取手机的系统，型号，IMEI号码
 */

public class DeviceInfo {

	private static final String STR_UNKNOWN = "unknown";

	private static DeviceInfo s_instance = null;

	/**
	 * Set only when the build reads finish without throwing; initPhone catches its own exceptions,
	 * so failures there still count as initialized.
	 */
	private boolean isInit = false;
	private int WidthPixels = -1;
	private int HeightPixels = -1;

	private int SDKversion = -1;
	private String strManufacturer = STR_UNKNOWN;
	private String strModel = STR_UNKNOWN;
	private String strDevice = STR_UNKNOWN;
	private String strIMEI = STR_UNKNOWN;
	private String strMacAddress = STR_UNKNOWN;
	private String strVersionRelease = STR_UNKNOWN;
	private String strDeviceId = STR_UNKNOWN;

	public static DeviceInfo getInstance() {
		if (s_instance == null) {
			s_instance = new DeviceInfo();
		}
		return s_instance;
	}

	public void initDeviceInfo(Context ctx) {

		if (isInit) {
			return;
		}

		try {
			// SDK_INT and the Build fields are read by reflection; because these are static
			// fields, get ignores the instance it is passed.
			final Field fSDK_INT = Build.VERSION.class.getField("SDK_INT");
			SDKversion = ((Integer) fSDK_INT.get(new Build.VERSION()))
					.intValue();
			Class<Build> c = Build.class;

			Field f = c.getField("MANUFACTURER");
			// A null build field leaves the "unknown" default in place.
			if (f.get(new Build()) != null) {
				strManufacturer = (String) f.get(new Build());
			}

			f = c.getField("MODEL");
			if (f.get(new Build()) != null) {
				strModel = (String) f.get(new Build());
			}

			f = c.getField("DEVICE");
			if (f.get(new Build()) != null) {
				strDevice = (String) f.get(new Build());
			}

			strVersionRelease = Build.VERSION.RELEASE;
			initPhone(ctx);
			isInit = true;

		} catch (Exception ex) {
		}
	}

	private void initPhone(Context ctx) {
		try {

			strIMEI = getIMEI(ctx);
			strMacAddress = getLocalMacAddress(ctx);
			// getLocalMacAddress returns "unknown" when Wi-Fi reports no address, which triggers
			// the fallback read of the sysfs file.
			if (strMacAddress.startsWith(STR_UNKNOWN)) {
				strMacAddress = getLinuxMacAddress();

			}
			// The device ID and screen size come after IMEI and MAC, so a throw in any earlier
			// step skips them and leaves their defaults.
			strDeviceId = getDeviceId(ctx);
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(dm);
			WidthPixels = dm.widthPixels;
			HeightPixels = dm.heightPixels;
		} catch (Exception ex) {
		}
	}

	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Returns the Wi-Fi MAC with colons removed, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff",
	 * or "unknown" when the Wi-Fi manager has none.
	 */
	public static String getLocalMacAddress(Context context) {
		String mac = "";
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info.getMacAddress() == null)
			return STR_UNKNOWN;
		String[] tmp = info.getMacAddress().split(":");
		for (int i = 0; i < tmp.length; i++) {
			mac += tmp[i];
		}
		return mac;
	}

	/**
	 * Runs cat on the wlan0 address file, keeps its first line and strips the colons. Returns an
	 * empty string when the file gives no line or reading throws an IOException.
	 */
	public static String getLinuxMacAddress() {
		String mac = "";
		String macSerial = null;
		String str = "";
		Process pp = null;
		try {
			pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// The loop stops at the first line read, or when readLine returns null at end of
			// stream.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}

			// A null macSerial, meaning no line came out, gives an empty array and so an empty
			// result.
			String[] tmp = macSerial == null ? new String[0] : macSerial.split(":");
			for (int i = 0; i < tmp.length; i++) {
				mac += tmp[i];
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Ends the process and closes its streams.
			if (pp != null)
				pp.destroy();
		}

		return mac;
	}

	public String getDeviceId(Context context) {

		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Concatenating with "" turns a null value into the text "null", so the hashCode calls
		// below never see null.
		final String tmDevice = "" + tm.getDeviceId();
		final String tmSerial = "" + tm.getSimSerialNumber();
		final String androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The UUID takes the Android ID hash as its high half, and as its low half the IMEI hash
		// shifted left 32 bits OR-ed with the SIM serial hash; the same inputs always give the
		// same string.
		UUID deviceUuid = new UUID(
				androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
				| tmSerial.hashCode());

		return deviceUuid.toString();
	}

	public String getManufacturer() {
		return strManufacturer;
	}

	public String getModel() {
		return strModel;
	}

	public int getSDKVersion() {
		return SDKversion;
	}

	public int getWidthPixels() {
		return WidthPixels;
	}

	public int getHeightPixels() {
		return HeightPixels;
	}

	public String getDevice() {
		return strDevice;
	}

	public String getDeviceId() {
		return strDeviceId;
	}

	public String getVersionRelease() {
		return strVersionRelease;
	}

	public String getIMEI() {
		return strIMEI;
	}

	public String getMacAddress() {
		return strMacAddress;

	}
}
