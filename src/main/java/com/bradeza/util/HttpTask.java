/*
 * Runs one HTTP GET or form POST off the main thread and reports the body text to an HttpListener.
 * A caller configures the request through doGet or the four-argument doPost, which store the
 * method, form data and headers in fields and then start the task. doInBackground retries through
 * executeHttp until it gets a body, and onPostExecute or onCancelled then delivers the outcome on
 * the main thread. Each request needs a new instance, since an AsyncTask can run only once.
 */
package com.bradeza.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTask extends AsyncTask<String, Void, String> {
	public static final String TAG = "HttpTask";
	private Context mContext;
	private HttpListener mListener;
	/**
	 * Replaced with a new DefaultHttpClient on each attempt and dropped after the last one.
	 */
	private HttpClient mHttpClient;
	private boolean mIsHttpPost;
	private ArrayList<NameValuePair> mKeyValueArray;
	/**
	 * Counts attempts; reset to zero when a request starts and compared against MAX_RETRY_TIME.
	 */
	private int mRetryCount;
	private Map<String, String> mClientHeaderMap;

	private static final int MAX_RETRY_TIME = 3;

	public HttpTask(Context ctx) {
		mContext = ctx;
	}

	public void doPost(HttpListener httpListener,
			ArrayList<NameValuePair> keyValueArray, String uri,
			Map<String, String> clientHeaderMap) {

		mListener = httpListener;
		mIsHttpPost = true;
		mKeyValueArray = keyValueArray;
		mRetryCount = 0;
		mClientHeaderMap = clientHeaderMap;

		execute(uri);

	}

	public void doGet(HttpListener httpListener, String uri,
			Map<String, String> clientHeaderMap) {

		mListener = httpListener;
		mIsHttpPost = false;
		mRetryCount = 0;
		mClientHeaderMap = clientHeaderMap;

		execute(uri);

	}

	@Override
	protected String doInBackground(String... params) {

		String resp = null;

		// Repeats while no body has been read, for up to three attempts (counts 0, 1 and 2); any
		// status code with a readable body ends the loop.
		while (resp == null && mRetryCount < MAX_RETRY_TIME) {

			if (isCancelled()) {
				return null;

			}
			try {

				String uri = params[0];
				Log.d(TAG, this.toString() + "||mRetryCount=" + mRetryCount);
				Log.d(TAG, this.toString() + "||request=" + uri);

				// The inner doGet and doPost catch their own exceptions and return null, so the
				// catch blocks below mostly see failures while reading the entity.
				HttpResponse httpResp = executeHttp(mContext, uri);

				// A null response or a cancel during the call leaves resp null, and the loop moves
				// on to the next attempt or the cancel check.
				if (httpResp == null || isCancelled()) {

				} else {

					int st = httpResp.getStatusLine().getStatusCode();
					Log.d(TAG, this.toString() + "||st=" + st);

					HttpEntity entity = httpResp.getEntity();
					if (entity != null) {
						InputStream instream = entity.getContent();
						if (instream != null) {
							resp = convertStreamToString(instream);
						}
					}
				}

			} catch (SSLHandshakeException e) {

				e.printStackTrace();

			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();

			} catch (ClientProtocolException e2) {

				e2.printStackTrace();

			} catch (IOException e3) {

				e3.printStackTrace();
			}
			Log.d(TAG, this.toString() + "||response=" + resp);
			mRetryCount++;
		}

		// Closes every idle connection of the last client, using a zero idle time, before dropping
		// the reference.
		if (mHttpClient != null) {
			mHttpClient.getConnectionManager().closeIdleConnections(0,
					TimeUnit.MILLISECONDS);
			mHttpClient = null;
		}
		return resp;
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
		// Clearing the listener after the call means it is notified at most once.
		if (mListener != null) {
			Log.d(TAG, this.toString() + "||onCancelled");
			mListener.onCancelled();
			mListener = null;
		}
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		// A cancelled task skips onResponse because onCancelled already reported it; the response
		// may be null after three failed attempts.
		if (mListener == null || isCancelled()) {

		} else {
			Log.d(TAG, this.toString() + "||onResponse");
			mListener.onResponse(response);
			mListener = null;
		}
	}

	private HttpResponse executeHttp(Context ctx, String uri)
			throws SSLHandshakeException, ClientProtocolException, IOException {
		HttpResponse resp = null;
		if (mIsHttpPost) {
			resp = doPost(ctx, uri, mKeyValueArray);
		} else {
			resp = doGet(ctx, uri);
		}

		return resp;
	}

	private HttpResponse doGet(Context ctx, String uri) {
		HttpResponse resp = null;
		HttpGet httpget = new HttpGet(uri);
		mHttpClient = new DefaultHttpClient();

		try {

			if (mClientHeaderMap != null && mClientHeaderMap.size() > 0) {

				for (String headerName : mClientHeaderMap.keySet()) {
					httpget.addHeader(headerName,
							mClientHeaderMap.get(headerName));
				}
			}

			resp = mHttpClient.execute(httpget);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resp;
	}

	public HttpResponse doPost(Context ctx, String uri,
			ArrayList<NameValuePair> keyValArr) {
		mHttpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(uri);
		HttpResponse resp = null;
		try {

			if (mClientHeaderMap != null && mClientHeaderMap.size() > 0) {

				for (String headerName : mClientHeaderMap.keySet()) {
					request.addHeader(headerName,
							mClientHeaderMap.get(headerName));
				}
			}

			// The form pairs are URL-encoded as UTF-8 into the request body.
			request.setEntity(new UrlEncodedFormEntity(keyValArr, "utf-8"));
			resp = mHttpClient.execute(request);
		} catch (Exception e) {

			e.printStackTrace();

		}

		return resp;
	}

	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			// readLine strips line endings, so lines are joined without separators: "a\nb" becomes
			// "ab".
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		return sb.toString();
	}
}
