// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationRequest.
package com.tencent.map.geolocation;

/**
 * What a caller asks of TencentLocationManager; it keeps the level of detail asked for.
 */
public final class TencentLocationRequest {
	private int mRequestLevel;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	/**
	 * Never read here; the SDK uses it.
	 */
	public TencentLocationRequest setRequestLevel(int level) {
		mRequestLevel = level;
		return this;
	}
}
