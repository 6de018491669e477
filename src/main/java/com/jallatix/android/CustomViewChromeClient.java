package com.jallatix.android;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Shows a page's full-screen view (a video, for one) over the whole window until the page or the
 * activity hides it.
 */
public class CustomViewChromeClient extends WebChromeClient {

	private final Activity activity;
	private View customView;
	private CustomViewCallback customViewCallback;

	public CustomViewChromeClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Only one full-screen view at a time.
		if (customView != null) {
			// Tell the page at once that its second view is hidden, so it does not wait.
			callback.onCustomViewHidden();
			return;
		}
		// Added to the decor view so it lies over all of the activity's content.
		FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
		decor.addView(view, JallaTixActivity.COVER_SCREEN_PARAMS);
		customView = view;
		customViewCallback = callback;
	}

	@Override
	public void onHideCustomView() {
		if (customView == null)
			return;
		((FrameLayout) activity.getWindow().getDecorView()).removeView(customView);
		// Cleared before the callback, so a new onShowCustomView from it is accepted.
		customView = null;
		customViewCallback.onCustomViewHidden();
		customViewCallback = null;
	}

	public boolean isCustomViewShowing() {
		return customView != null;
	}
}
