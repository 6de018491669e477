/*
 * Checks JallaTixActivity's screens, chosen by the type extra. Web types show a web view that
 * loads the lpg URL; vad plays the lpg file inside a cover that shows a countdown. The tests also
 * cover back-key handling, the completion report pushed to JallaTixTrackModule, saving an image
 * through JallaTixApkService from the context menu, and the options menu. The last test covers
 * JallaTixAdPosterActivity showing an AdView kept in its static adViews map. content returns the
 * first child of the content frame, which is the view the activity set.
 */
package com.jallatix.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JallaTixTest {
	private static ActivityController<JallaTixActivity> start(String type, String lpg) {
		Intent i = new Intent().putExtra("type", type).putExtra("lpg", lpg);
		return Robolectric.buildActivity(JallaTixActivity.class, i).setup();
	}

	private static View content(JallaTixActivity a) {
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void idle() {
		// Runs queued main-looper messages, such as countdown updates and dialog clicks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void webTypesLoadPageAndBackHidesFullScreenView() {
		for (String type : new String[] { "baidu", "other" }) {
			JallaTixActivity a = start(type, "http://127.0.0.1/" + type).get();
			WebView w = (WebView) content(a);
			// Each type gets its own web view class, checked against the expected one.
			assertEquals(type.equals("baidu") ? BaiduWebView.class : DefaultWebView.class, w.getClass());
			assertEquals("http://127.0.0.1/" + type, shadowOf(w).getLastLoadedUrl());
			WebChromeClient c = shadowOf(w).getWebChromeClient();
			boolean[] hidden = { false };
			View full = new View(a);
			// The custom view goes onto the window's decor view; back must then hide it through
			// the callback, detach it and keep the activity open.
			c.onShowCustomView(full, () -> hidden[0] = true);
			assertSame(a.getWindow().getDecorView(), full.getParent());
			assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK)));
			assertTrue(hidden[0]);
			assertNull(full.getParent());
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void videoCountsDownAndBackAsksBeforeLeaving() throws Exception {
		JallaTixActivity a = start("vad", "/sdcard/ad.mp4").get();
		ViewGroup cover = (ViewGroup) content(a);
		AdVideoView v = (AdVideoView) cover.getChildAt(0);
		ShadowVideoView sv = Shadow.extract(v);
		assertEquals("/sdcard/ad.mp4", sv.getVideoPath());
		assertTrue(v.isPlaying());
		// With a 30000 ms duration and the position at 12500 ms, 17500 ms remain, which shows as
		// 17 seconds.
		sv.setDuration(30000);
		v.seekTo(12500);
		TextView countdown = (TextView) cover.getChildAt(1);
		// The countdown text appears only after time passes, so the loop waits up to five seconds,
		// idling the looper every 50 ms.
		for (int n = 0; n < 100 && countdown.getText().length() == 0; n++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals("17 秒", countdown.getText().toString());
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// While the video plays, the window keeps the screen on.
		assertNotEquals(0, a.getWindow().getAttributes().flags & keepOn);

		KeyEvent back = new KeyEvent(0, KeyEvent.KEYCODE_BACK);
		// Back during playback opens a confirm dialog, pauses the video and clears the
		// keep-screen-on flag.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertFalse(v.isPlaying());
		assertEquals(0, a.getWindow().getAttributes().flags & keepOn);
		// Seeking to 0 before the negative button shows that playback resumes from the saved 12500
		// ms, not from the current position.
		v.seekTo(0);
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(v.isPlaying());
		assertEquals(12500, v.getCurrentPosition());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The positive button confirms leaving and finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void finishedVideoIsReportedOnceAndFailedOneNot() {
		JallaTixTrackModule.getInstance().pushed.clear();
		Intent i = new Intent().putExtra("type", "vad").putExtra("lpg", "/sdcard/ad.mp4").putExtra("pid", "p")
				.putExtra("adid", "ad").putExtra("adgroupid", "g").putExtra("token", "t");
		JallaTixActivity a = Robolectric.buildActivity(JallaTixActivity.class, i).setup().get();
		ShadowVideoView sv = Shadow.extract(a.videoView);
		// An error followed by completion pushes no report.
		sv.getOnErrorListener().onError(null, 1, 0);
		sv.getOnCompletionListener().onCompletion(null);
		assertTrue(JallaTixTrackModule.getInstance().pushed.isEmpty());

		sv.setDuration(45300);
		a.videoView.seekTo(45300);
		// Completion at the end of a 45300 ms video pushes one report keyed 2009, with the ad,
		// group, token and pid extras and 45 for both wt and ct, that is 45300 ms cut to whole
		// seconds.
		sv.getOnCompletionListener().onCompletion(null);
		assertEquals(1, JallaTixTrackModule.getInstance().pushed.size());
		assertEquals(2009, (int) JallaTixTrackModule.getInstance().pushed.get(0).getKey());
		String params = JallaTixTrackModule.getInstance().pushed.get(0).getValue().params.toString();
		for (String kv : new String[] { "AdID=ad", "AdGroupID=g", "Token=t", "pid=p", "wt=45", "ct=45", "ve=2" })
			assertTrue(params, params.contains(kv));
	}

	@Test
	public void imageMenuItemSavesImageToPictures() throws Exception {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		// The local server returns these bytes at /ad.png, and the saved file must match them
		// exactly.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ad.png", x -> {
			x.sendResponseHeaders(200, png.length);
			x.getResponseBody().write(png);
			x.close();
		});
		server.start();
		try {
			JallaTixActivity a = start("other", "about:blank").get();
			WebView w = (WebView) content(a);
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
			shadowOf(w).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
			ContextMenuBuilder menu = new ContextMenuBuilder(a);
			a.onCreateContextMenu(menu, w, null);
			assertTrue(menu.performIdentifierAction(0, 0));

			// Robolectric only records started services, so the recorded intent is run by hand and
			// polled until the service stops itself.
			Intent started = shadowOf(a).getNextStartedService();
			JallaTixApkService s = Robolectric.buildService(JallaTixApkService.class, started).create()
					.startCommand(0, 1).get();
			for (int n = 0; n < 100 && !shadowOf(s).isStoppedBySelf(); n++)
				Thread.sleep(50);
			assertTrue(shadowOf(s).isStoppedBySelf());
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// The image lands in the public Pictures directory under the file name from its URL.
			assertArrayEquals(png, Files.readAllBytes(new File(dir, "ad.png").toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void optionsMenuGoesBackForwardAndCloses() {
		JallaTixActivity a = start("baidu", "http://127.0.0.1/1").get();
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// Three items: back, forward, and a close item that carries an icon.
		assertEquals(3, menu.size());
		assertNotNull(menu.getItem(2).getIcon());
		WebView w = (WebView) content(a);
		shadowOf(w).pushEntryToHistory("http://127.0.0.1/1");
		shadowOf(w).pushEntryToHistory("http://127.0.0.1/2");
		// With two history entries pushed, items 0 and 1 call goBack and goForward once each, and
		// item 2 finishes.
		a.onOptionsItemSelected(menu.getItem(0));
		a.onOptionsItemSelected(menu.getItem(1));
		assertEquals(1, shadowOf(w).getGoBackInvocations());
		assertEquals(1, shadowOf(w).getGoForwardInvocations());
		assertFalse(a.isFinishing());
		a.onOptionsItemSelected(menu.getItem(2));
		assertTrue(a.isFinishing());

		a = start("vad", "/sdcard/ad.mp4").get(); // no web view: back and forward do nothing
		assertTrue(a.onOptionsItemSelected(menu.getItem(0)) && a.onOptionsItemSelected(menu.getItem(1)));
		assertFalse(a.isFinishing());
	}

	@Test
	public void posterShowsRegisteredAdViewAndRemovesItOnDestroy() {
		JallaTixAdPosterActivity.AdViewHolder h = new JallaTixAdPosterActivity.AdViewHolder();
		h.adView = new AdView(Robolectric.buildActivity(JallaTixAdPosterActivity.class).get());
		JallaTixAdPosterActivity.adViews.put(7, h);
		Intent i = new Intent().putExtra("adview", 7);
		ActivityController<JallaTixAdPosterActivity> c = Robolectric.buildActivity(JallaTixAdPosterActivity.class, i).setup();
		// The holder receives the poster activity, its view becomes the content, and showAdView is
		// run in its front web view.
		assertSame(c.get(), h.activity);
		assertSame(h.adView, ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0));
		assertEquals("javascript:showAdView()", shadowOf(h.adView.frontWebView).getLastLoadedUrl());
		c.destroy();
		// Destroying removes the map entry, detaches the view and destroys its front web view; an
		// id missing from the map finishes the activity at once.
		assertFalse(JallaTixAdPosterActivity.adViews.containsKey(7));
		assertNull(h.adView.getParent());
		assertTrue(shadowOf(h.adView.frontWebView).wasDestroyCalled());
		i.putExtra("adview", 8);
		assertTrue(Robolectric.buildActivity(JallaTixAdPosterActivity.class, i).setup().get().isFinishing());
	}
}
