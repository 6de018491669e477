/*
 * Shows the more-games page in the activity_web layout's WebView.
 */
package com.solretix.citymaster;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The more-games page.
 */
public class MoreActivity extends Activity {
	public static final String MORE_GAMES_URL = "http://m.stats.example/gmgdsmng/moreGames.do";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		WebView webView = findViewById(R.id.webview);
		// Scripts are turned on before loadUrl, so the page's scripts run from its first load.
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen, not in the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(MORE_GAMES_URL);
	}
}
