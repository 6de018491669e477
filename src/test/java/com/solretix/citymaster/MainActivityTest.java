package com.solretix.citymaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;

import com.bradeza.paysdk.Platform;
import com.bradeza.paysdk.Qihoo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends GameTestSupport {

	@Test
	public void startsWithPlatformAndAdsAndReachesPlatformOnLifecycle() throws Exception {
		MainActivity act = startMain("46000");
		View tips = (View) getField(act, "mTipsView");
		assertEquals(View.INVISIBLE, tips.getVisibility());
		assertTrue(Platform.isInitialized());
		assertTrue(getField(getField(act, "mPayHelper"), "mPlatform") instanceof Qihoo);
		assertNull(getField(act, "mAdManager"));

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		AdManager ads = (AdManager) getField(act, "mAdManager");
		assertTrue(ads.mShowTipsView);
		assertEquals(0, ads.clickAdCount);

		ProgressDialog progress = new ProgressDialog(act);
		progress.show();
		setStatic(Platform.class, "mProgress", progress);
		main.pause();
		assertFalse(progress.isShowing());
		main.stop().destroy();
		main = null;
		assertFalse(Platform.isInitialized());
		assertNull(getField(Qihoo.class, "INSTANCE"));
	}

	@Test
	public void tipsShowAfterTheirDelayAndTapHidesThem() throws Exception {
		final MainActivity act = startMain("46000");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		final View tips = (View) getField(act, "mTipsView");
		callGame("showTipsView");
		assertEquals(View.INVISIBLE, tips.getVisibility());
		idleUntil(() -> tips.getVisibility() == View.VISIBLE);

		Object firstTimer = getField(act, "mTipsTimer");
		tips.performClick();
		assertEquals(View.INVISIBLE, tips.getVisibility());
		assertNotNull(getField(act, "mTipsTimer"));
		assertTrue(firstTimer != getField(act, "mTipsTimer"));
	}

	@Test
	public void addMoneyGivesCoinsOnceInFiveMinutesAndSavesThem() throws Exception {
		MainActivity act = startMain("46000");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		File save = new File(act.getFilesDir().getParentFile(), "allData.plist");
		try (FileWriter w = new FileWriter(save)) {
			w.write("<plist version=\"1.0\"><dict>\n<key>level</key>\n<integer>3</integer>\n"
					+ "<key>usermoney</key>\n<integer>5</integer>\n</dict></plist>");
		}
		PayHelper payHelper = (PayHelper) getField(act, "mPayHelper");
		int total = payHelper.successfulPayment(0, 1);

		callGame("showTipsView");
		act.addMoney();
		idle();
		assertEquals("恭喜你获得了800金币", ShadowToast.getTextOfLatestToast());
		assertEquals(total + 800, payHelper.successfulPayment(0, 1));
		String saved = new String(Files.readAllBytes(save.toPath()), "UTF-8");
		assertTrue(saved, saved.contains("<key>usermoney</key>\n<integer>800</integer>"));
		assertTrue(saved.contains("<integer>3</integer>"));

		ShadowToast.reset();
		act.addMoney();
		idle();
		assertNull(ShadowToast.getLatestToast());
		assertEquals(total + 800, payHelper.successfulPayment(0, 1));
	}

	@Test
	public void moreOpensTheMoreGamesPage() throws Exception {
		MainActivity act = startMain("46000");
		callGame("more");
		MoreActivity more = startedActivity(act, MoreActivity.class).get();
		assertEquals(MoreActivity.MORE_GAMES_URL, shadowOf((WebView) more.findViewById(R.id.webview)).getLastLoadedUrl());
		callGame("showXiaomiGameCenter");
		startedActivity(act, MoreActivity.class);
	}
}
