package com.garvotor.appserver;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The user that the app server gives for an access token.
 */
public class QihooUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mId;
	private String mName;

	/**
	 * Parses the server's answer {"id":"...","name":"..."}; null when it is missing or no JSON.
	 */
	public static QihooUserInfo parseJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			QihooUserInfo userInfo = new QihooUserInfo();
			// optString gives "" for a missing id, which isValid treats as invalid.
			userInfo.mId = obj.optString("id");
			userInfo.mName = obj.optString("name");
			return userInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	/**
	 * A user needs a non-empty id; the name may be empty.
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(mId);
	}

	public String toJsonString() {
		try {
			return new JSONObject().put("id", mId).put("name", mName).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
