// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationManager.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;

/**
 * One manager per application. Fixes come from Android's LocationManager: GPS when it is on, else
 * the network provider; each is handed to the listener on the main thread with error 0.
 */
public final class TencentLocationManager {
	/** No location provider is enabled. */
	private static final int ERROR_NO_PROVIDER = 1;
	/** The app may not read the location. */
	private static final int ERROR_NO_PERMISSION = 2;

	private static TencentLocationManager sInstance;

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final HashMap<TencentLocationListener, LocationListener> mListeners =
			new HashMap<TencentLocationListener, LocationListener>();

	private TencentLocationManager(Context appContext) {
		mContext = appContext;
		mLocationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized TencentLocationManager getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new TencentLocationManager(app);
		}
		return sInstance;
	}

	/**
	 * Returns 0 once the listener is registered (replacing its earlier request), else an error code.
	 */
	public synchronized int requestLocationUpdates(TencentLocationRequest request,
			final TencentLocationListener listener) {
		// The request is ignored here, unlike the Tencent SDK, which applies its interval and
		// level; fixes come from GPS or network with no minimum time.
		String provider = null;
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		if (provider == null) {
			return ERROR_NO_PROVIDER;
		}
		removeUpdates(listener);
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new TencentLocation(location), 0, "OK");
			}
		};
		try {
			mLocationManager.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
		} catch (SecurityException e) {
			return ERROR_NO_PERMISSION;
		}
		mListeners.put(listener, forward);
		return 0;
	}

	/**
	 * Stops the updates to this listener; one never registered is ignored.
	 */
	public synchronized void removeUpdates(TencentLocationListener listener) {
		LocationListener forward = mListeners.remove(listener);
		if (forward != null) {
			mLocationManager.removeUpdates(forward);
		}
	}
}
