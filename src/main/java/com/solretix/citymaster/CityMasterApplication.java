package com.solretix.citymaster;

import android.app.Application;
import android.content.Context;

import com.bradeza.util.DeviceInfo;
import com.bradeza.util.SIMCardInfo;

public class CityMasterApplication extends Application {
	/**
	 * The application context, for code that starts screens without an Activity at hand.
	 */
	public static Context APP_CONTEXT = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, before any Activity of the process starts.
		APP_CONTEXT = getApplicationContext();
		// Device and SIM info are read here, once, at process start.
		DeviceInfo.getInstance().initDeviceInfo(this);
		SIMCardInfo.getInstance().initSIMCardInfo(this);
	}
}
