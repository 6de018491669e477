/*
 * Reads this app's label, version code and version name from the package manager, each looked up
 * by the calling context's own package name. Lookup failures are caught and turned into a default
 * result, null for the strings and -1 for the code, so callers must check for these values instead
 * of catching exceptions.
 */
package com.bradeza.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {

	/**
	 * 获取应用名称
	 */
	public static String getApplicationName(Context ctx) {
		String applicationName = null;
		try {
			PackageManager packageManager = getPackageManager(ctx);
			ApplicationInfo applicationInfo = getApplicationInfo(ctx, 0);
			// getApplicationLabel returns a CharSequence, which is cast to String here.
			applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return applicationName;

	}

	/**
	 * 获取应用版本号码
	 */
	public static int getVersionCode(Context ctx) {
		int versionCode = -1;
		try {

			PackageInfo packageInfo = getPackageInfo(ctx, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取应用版本名称
	 */
	public static String getVersionName(Context ctx) {
		String versionName = null;
		try {

			PackageInfo packageInfo = getPackageInfo(ctx, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static PackageManager getPackageManager(Context ctx) {
		return ctx.getApplicationContext().getPackageManager();
	}

	public static ApplicationInfo getApplicationInfo(Context ctx, int flags)
			throws PackageManager.NameNotFoundException {

		return getPackageManager(ctx).getApplicationInfo(ctx.getPackageName(), flags);

	}

	public static PackageInfo getPackageInfo(Context ctx, int flags)
			throws PackageManager.NameNotFoundException {

		// Unlike getApplicationInfo, this goes through the given context's package manager rather
		// than the application context's.
		return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), flags);

	}



}
