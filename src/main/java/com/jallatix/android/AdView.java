package com.jallatix.android;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A poster ad: its page in frontWebView, filling the view.
 */
public class AdView extends FrameLayout {

	public final WebView frontWebView;

	public AdView(Context context) {
		super(context);
		frontWebView = new AdWebView(context);
		addView(frontWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void destroyAdView() {
		// Detached before it is destroyed; the web view cannot be used afterwards.
		removeAllViews();
		frontWebView.destroy();
	}
}
