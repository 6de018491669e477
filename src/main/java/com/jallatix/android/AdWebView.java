package com.jallatix.android;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The ad screens' web view: scripts on, and links open inside the view, so that back and forward
 * move through the ad's own pages.
 */
public class AdWebView extends WebView {

	public AdWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links load in this view instead of the browser.
		setWebViewClient(new WebViewClient());
	}
}
