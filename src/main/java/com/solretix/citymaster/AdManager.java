package com.solretix.citymaster;

import android.app.Activity;

/**
 * The game's ad setup: the ad setting R.string.ad_request_type, handed to the game's offer wall.
 */
public class AdManager {
	private static AdManager INSTANCE = null;

	private MainActivity mAct;

	public boolean mShowTipsView = false;

	public int clickAdCount = 0;

	public static AdManager getInstance(Activity act) {
		if (INSTANCE == null) {
			// The Activity must be a MainActivity, else ClassCastException.
			INSTANCE = new AdManager((MainActivity) act);
		}
		return INSTANCE;
	}

	private AdManager(MainActivity act) {
		mAct = act;
	}

	public void init() {
		// 0 turns ads off; any other value turns them on.
		int requestType = Integer.parseInt(mAct.getString(R.string.ad_request_type));
		mAct.setOfferWall(requestType);
		mShowTipsView = requestType != 0;
	}

	public void onDestroy() {
		// Clearing INSTANCE lets the next getInstance bind to a new MainActivity.
		INSTANCE = null;
		mAct = null;
	}
}
