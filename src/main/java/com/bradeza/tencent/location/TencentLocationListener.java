/*
 * Starts and stops location updates from the Tencent location manager for a caller-supplied
 * listener; stopListen needs the same listener object that startListen registered.
 */
package com.bradeza.tencent.location;

import android.content.Context;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class TencentLocationListener {

	public static void startListen(Context ctx,
			com.tencent.map.geolocation.TencentLocationListener listener) {
		TencentLocationRequest request = TencentLocationRequest.create()
				.setRequestLevel(3);
		TencentLocationManager locationManager = TencentLocationManager.getInstance(ctx);
		
		// The status is logged at error level whatever its value, so successful registrations also
		// show up in the log.
		int error = locationManager.requestLocationUpdates(request, listener);
		Log.e("request location updates", error +"   .....");
		// a non-zero result means the request failed; report it as a null location
		if (error != 0) {
			listener.onLocationChanged(null, -1, null);
		}

	}

	public static void stopListen(Context ctx,
			com.tencent.map.geolocation.TencentLocationListener listener) {

		TencentLocationManager locationManager = TencentLocationManager
				.getInstance(ctx);

		locationManager.removeUpdates(listener);

	}
}
