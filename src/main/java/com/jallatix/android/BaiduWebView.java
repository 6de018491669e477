package com.jallatix.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Loads the ad's page named by the Intent's "lpg" extra.
 */
public class BaiduWebView extends AdWebView {

	public BaiduWebView(Activity activity, Intent intent) {
		super(activity);
		// The page starts loading while the view is built, before it is shown.
		loadUrl(intent.getStringExtra("lpg"));
	}
}
