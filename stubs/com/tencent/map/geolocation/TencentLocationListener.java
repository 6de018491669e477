// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationListener.
package com.tencent.map.geolocation;

/**
 * Receives the fixes of a request made through TencentLocationManager.
 */
public interface TencentLocationListener {
	/**
	 * error is 0 for a fix; reason says what went wrong otherwise.
	 */
	void onLocationChanged(TencentLocation location, int error, String reason);
}
