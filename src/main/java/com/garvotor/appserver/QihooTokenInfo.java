package com.garvotor.appserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The access token that the app server gives for an authorization code, with its expiry.
 */
public class QihooTokenInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mAccessToken;
	// seconds from mCreateTime
	private long mExpiresIn;
	private long mCreateTime;

	/**
	 * Parses the server's answer {"access_token":"...","expires_in":seconds}; null when it is
	 * missing or no JSON.
	 */
	public static QihooTokenInfo parseJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			QihooTokenInfo tokenInfo = new QihooTokenInfo();
			// optString and optLong give "" and 0 for a missing key, so a reply without them still
			// parses, and expires_in 0 is expired at once.
			tokenInfo.mAccessToken = obj.optString("access_token");
			tokenInfo.mExpiresIn = obj.optLong("expires_in");
			// Expiry counts from when the answer is parsed, not from when the server issued it.
			tokenInfo.mCreateTime = System.currentTimeMillis();
			return tokenInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public boolean isExpired() {
		// mExpiresIn is in seconds: created at 1,000,000 ms with 7200 s, it is expired from
		// 8,200,000 ms on.
		return System.currentTimeMillis() >= mCreateTime + mExpiresIn * 1000L;
	}

	public String toJsonString() {
		try {
			return new JSONObject().put("access_token", mAccessToken).put("expires_in", mExpiresIn)
					.put("create_time", mCreateTime).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
