package com.garvotor.appserver;

import android.content.Context;
import android.net.Uri;

import com.bradeza.util.HttpListener;
import com.bradeza.util.HttpTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Exchanges the SDK's authorization code for a token at the app server.
 */
public class QihooTokenInfoTask {
	/**
	 * At most one request at a time; a new doRequest cancels the one before.
	 */
	private HttpTask mTask;

	public static QihooTokenInfoTask newInstance() {
		return new QihooTokenInfoTask();
	}

	/**
	 * Asks the app server named by the pay SDK's setting APP_SERVER_URL_GET_TOKEN_QIHOO.
	 */
	public void doRequest(Context ctx, String authCode, String appKey, QihooTokenInfoListener listener) {
		doRequest(ctx, getSetting(ctx, "APP_SERVER_URL_GET_TOKEN_QIHOO"), authCode, appKey, listener);
	}

	public void doRequest(Context ctx, String url, String authCode, String appKey,
			final QihooTokenInfoListener listener) {
		// Cancelled first, so only one request is pending at a time.
		doCancel();
		mTask = new HttpTask(ctx);
		// The code and app key are added as encoded query parameters, such as
		// url?code=abc&appkey=k.
		mTask.doGet(new HttpListener() {
			@Override
			public void onResponse(String response) {
				listener.onGotTokenInfo(QihooTokenInfo.parseJson(response));
			}

			@Override
			public void onCancelled() {
			}
		}, Uri.parse(url).buildUpon().appendQueryParameter("code", authCode)
				.appendQueryParameter("appkey", appKey).toString(), null);
	}

	public void doCancel() {
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
	}

	/**
	 * Reads one entry of the pay SDK's settings file; null when it is missing.
	 */
	static String getSetting(Context ctx, String name) {
		// A missing or unreadable settings file is only logged; every setting then reads null.
		Properties prop = new Properties();
		try (InputStream in = ctx.getAssets().open("pay_sdk_config.properties")) {
			prop.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return prop.getProperty(name);
	}
}
