/*
 * Tests TencentLocationListener on Robolectric's shadow LocationManager. Fixes are fed in through
 * simulateLocation, and the main looper is run so queued callbacks land in got. Each entry reads
 * "lat,lon error", or "null error" when no location came.
 */
package com.bradeza.tencent.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class TencentLocationListenerTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ShadowLocationManager lm = shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
	private final List<String> got = new ArrayList<String>();
	private final com.tencent.map.geolocation.TencentLocationListener listener = (l, error, reason) ->
			got.add(l == null ? "null " + error : l.getLatitude() + "," + l.getLongitude() + " " + error);

	private void fix(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		lm.simulateLocation(l);
		// Running the main looper delivers the queued callbacks; without it got would still be
		// empty when checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startDeliversFixesUntilStop() {
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		TencentLocationListener.startListen(ctx, listener);
		fix(39.9, 116.4);
		TencentLocationListener.stopListen(ctx, listener);
		fix(31.2, 121.5);
		// Only the first fix arrives, with error 0; the second comes after stopListen.
		assertEquals("[39.9,116.4 0]", got.toString());
	}

	@Test
	public void failedRequestReportsNull() {
		lm.setLocationEnabled(false);
		TencentLocationListener.startListen(ctx, listener);
		fix(39.9, 116.4);
		// With location off, the listener gets one call with a null location and error -1, and the
		// later fix adds nothing.
		assertEquals("[null -1]", got.toString());
	}
}
