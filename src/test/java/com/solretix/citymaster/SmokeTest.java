package com.solretix.citymaster;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.webkit.WebView;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void more() {
		MoreActivity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
		WebView w = a.findViewById(R.id.webview);
		assertEquals(MoreActivity.MORE_GAMES_URL, Shadows.shadowOf(w).getLastLoadedUrl());
		assertEquals("City Master", a.getString(R.string.app_name));
		assertEquals(3, a.getResources().getStringArray(R.array.product_ids).length);
		assertEquals(CityMasterApplication.APP_CONTEXT, a.getApplicationContext());
	}
}
