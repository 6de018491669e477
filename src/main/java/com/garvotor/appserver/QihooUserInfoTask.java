/*
 * Sends a GET to the app server with "token" and "appkey" query parameters. The listener gets the
 * parsed QihooUserInfo, or null when there is no answer or the JSON is bad. Each request first
 * cancels this instance's previous task.
 */
package com.garvotor.appserver;

import android.content.Context;
import android.net.Uri;

import com.bradeza.util.HttpListener;
import com.bradeza.util.HttpTask;

/**
 * Gets the user for an access token from the app server.
 */
public class QihooUserInfoTask {
	private HttpTask mTask;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	/**
	 * Asks the app server named by the pay SDK's setting APP_SERVER_URL_GET_USER_QIHOO.
	 */
	public void doRequest(Context ctx, String accessToken, String appKey, QihooUserInfoListener listener) {
		doRequest(ctx, QihooTokenInfoTask.getSetting(ctx, "APP_SERVER_URL_GET_USER_QIHOO"), accessToken, appKey, listener);
	}

	public void doRequest(Context ctx, String url, String accessToken, String appKey,
			final QihooUserInfoListener listener) {
		doCancel();
		mTask = new HttpTask(ctx);
		// A cancelled task calls onCancelled, which does nothing, so the listener is never told.
		mTask.doGet(new HttpListener() {
			@Override
			public void onResponse(String response) {
				listener.onGotUserInfo(QihooUserInfo.parseJson(response));
			}

			@Override
			public void onCancelled() {
			}
		}, Uri.parse(url).buildUpon().appendQueryParameter("token", accessToken)
				.appendQueryParameter("appkey", appKey).toString(), null);
	}

	/**
	 * Clearing mTask makes a second doCancel do nothing.
	 */
	public void doCancel() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}
}
