/*
 * Shows an already built AdView full screen, taking it from a static registry keyed by the integer
 * "adview" intent extra; an unknown id finishes at once. onCreate binds the holder to this
 * activity, detaches the view from any old parent and runs the page's showAdView script. onDestroy
 * detaches the view again, destroys it and removes the entry, so that id cannot be shown again.
 */
package com.jallatix.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

public class JallaTixAdPosterActivity extends Activity {

	static HashMap<Integer, AdViewHolder> adViews = new HashMap<Integer, AdViewHolder>(
			4);

	private int adViewId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏的配置
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		adViewId = getIntent().getIntExtra("adview", 0);
		if (adViews.containsKey(adViewId)) {
			AdViewHolder holder = adViews.get(adViewId);
			holder.activity = this;
			adViews.put(adViewId, holder);
			ViewParent vp = holder.adView.getParent();

			// A view that is still attached must leave its parent first, since setContentView
			// rejects a view that already has one.
			if (null != vp) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(holder.adView);
				parent.removeAllViews();
			}
			setContentView(holder.adView);
			holder.adView.frontWebView.loadUrl("javascript:showAdView()");
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adViews.containsKey(adViewId)) {
			AdViewHolder holder = adViews.get(adViewId);
			if (null != holder.adView) {
				holder.activity = null;
				ViewParent vp = holder.adView.getParent();
				if (null != vp) {
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(holder.adView);
					parent.removeAllViews();
				}
				holder.adView.destroyAdView();
				adViews.remove(adViewId);
			}
		}

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	static final class AdViewHolder {
		public AdView adView;
		public Activity activity;
	}
}
