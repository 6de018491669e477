// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocation.
package com.tencent.map.geolocation;

import android.location.Location;

/**
 * One fix, read from the Android Location it was made from.
 */
public final class TencentLocation {
	private final Location mFix;

	TencentLocation(Location fix) {
		mFix = fix;
	}

	public double getLatitude() {
		return mFix.getLatitude();
	}

	public double getLongitude() {
		return mFix.getLongitude();
	}
}
