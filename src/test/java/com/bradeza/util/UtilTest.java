/*
 * Exercises the utilities in com.bradeza.util on Robolectric: HttpTask against a local HTTP
 * server, SharepreferenceKeeper, DeviceInfo and SIMCardInfo from the shadow telephony service,
 * OperatorInfoUtils, NetworkUtils, ProgressUtil, AppInfoUtils and MrngLogger. Each test feeds
 * shadow values in, then compares one joined string with what the helpers report. The got list
 * collects listener calls in their order.
 */
package com.bradeza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.bradeza.util.SharepreferenceKeeper.*;
import static org.robolectric.Shadows.shadowOf;
import static android.net.NetworkInfo.State.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solretix.citymaster.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ShadowTelephonyManager tm = shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
	private final List<String> got = new ArrayList<String>();

	/**
	 * Both kinds of request share one listener, which records each response with "" + s, so a null
	 * response shows as "null".
	 */
	private HttpTask send(HttpTask t, String uri, boolean post) {
		HttpListener l = new HttpListener() {
			public void onResponse(String s) { got.add("" + s); }
			public void onCancelled() { got.add("cancelled"); }
		};
		// POST sends two form pairs, one with a non-ASCII value and no extra headers; GET sends
		// the header X-A.
		if (post)
			t.doPost(l, new ArrayList<NameValuePair>(Arrays.asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "中"))), uri, null);
		else
			t.doGet(l, uri, Collections.singletonMap("X-A", "h"));
		return t;
	}

	@Test
	public void httpTaskGetsAndPosts() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The server answers with the method, the X-A header and the request body, so the test can
		// see what HttpTask sent.
		server.createContext("/", x -> {
			byte[] b = (x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("X-A") + "\n"
					+ new String(x.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// get waits up to ten seconds for the task to finish.
		send(new HttpTask(ctx), url, false).get(10, TimeUnit.SECONDS);
		send(new HttpTask(ctx), url, true).get(10, TimeUnit.SECONDS);
		server.stop(0);
		send(new HttpTask(ctx), url, false).get(10, TimeUnit.SECONDS); // nothing listens: every attempt fails
		HttpTask t = new HttpTask(ctx);
		// A task cancelled before sending calls onCancelled instead of making a request.
		t.cancel(false);
		send(t, url, false);
		shadowOf(Looper.getMainLooper()).idle();
		// GET shows "h" and an empty body. POST has no header ("null"), and its body is UTF-8
		// URL-encoded, so the value becomes %E4%B8%AD. The request to the stopped server yields
		// null, and the cancelled task yields "cancelled".
		assertEquals("[GET h, POST nulla=1&b=%E4%B8%AD, null, cancelled]", got.toString());
	}

	@Test
	public void sharedPreferencesKeepAndRead() {
		keepAccessToken(ctx, "f", "s", "v");
		java.io.PrintStream out = System.out;
		java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
		// Standard output is captured to check what keepAccessTokenKv prints; the finally block
		// restores it even if the call throws.
		System.setOut(new java.io.PrintStream(printed));
		try {
			keepAccessTokenKv(ctx, "f", Collections.singletonMap("k", "kv"));
		} finally {
			System.setOut(out);
		}
		assertEquals("Key: k", printed.toString().trim()); // the value, a token, is not printed
		keepAccessTokenInt(ctx, "f", "i", 5);
		keepAccessTokenKvInt(ctx, "f", Collections.singletonMap("j", 6));
		keepAccessTokenLong(ctx, "f", "l", 7);
		keepAccessToken(ctx, "f", "b", true);
		keepAccessTokenList(ctx, "f", new String[] { "x", "y" });
		// For a missing key readAccessTokenFlag gives false and readAccessTokenFlag2 gives true.
		// The list is read back here by its index as a key, so "1" gives "y".
		assertEquals("v kv 5 6 7 true false true y", readAccessTokenKv(ctx, "f", "s") + " "
				+ readAccessTokenKv(ctx, "f", "k") + " " + readAccessTokenWeek(ctx, "f", "i") + " "
				+ readAccessTokenWeek(ctx, "f", "j") + " " + readAccessTokenLong(ctx, "f", "l") + " "
				+ readAccessTokenFlag(ctx, "f", "b") + " " + readAccessTokenFlag(ctx, "f", "no") + " "
				+ readAccessTokenFlag2(ctx, "f", "no") + " " + readAccessTokenKv(ctx, "f", "1"));
		clear(ctx, "f");
		// After clear, a missing string reads as "" and a missing int or long reads as -1.
		assertEquals(" -1 -1", readAccessTokenKv(ctx, "f", "s") + " "
				+ readAccessTokenWeek(ctx, "f", "i") + " " + readAccessTokenLong(ctx, "f", "l"));
		keepAccessTokenBoolean(ctx, "w", new boolean[] { true, false, true });
		keepAccessTokenIntArray(ctx, "n", new int[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		// Both array reads return seven entries: the three booleans are padded with false, and the
		// eighth int is dropped.
		assertEquals("[true, false, true, false, false, false, false] [1, 2, 3, 4, 5, 6, 7]",
				Arrays.toString(readAccessTokenBoolean(ctx, "w")) + " "
				+ Arrays.toString(readAccessTokenIntArray(ctx, "n")));
	}

	@Test
	public void deviceAndSimInfoReadThePhone() {
		tm.setDeviceId("860001");
		tm.setSimSerialNumber("8986");
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		DeviceInfo d = new DeviceInfo();
		d.initDeviceInfo(ctx);
		// The expected id is a UUID built from the ANDROID_ID hash as its high bits. Its low bits
		// combine the device id hash, shifted left 32, with the SIM serial hash.
		String id = new UUID("a1".hashCode(), ((long) "860001".hashCode() << 32) | "8986".hashCode()).toString();
		// The expected MAC is the Wi-Fi address with its colons removed; 35 is the SDK level the
		// runtime reports.
		assertEquals("35 860001 aabbccddeeff " + id + " " + ctx.getResources().getDisplayMetrics().widthPixels,
				d.getSDKVersion() + " " + d.getIMEI() + " " + d.getMacAddress() + " " + d.getDeviceId() + " " + d.getWidthPixels());
		// Without the phone-state permission, the IMEI reads "unknown" and the width stays -1.
		tm.setReadPhoneStatePermission(false);
		d = new DeviceInfo();
		d.initDeviceInfo(ctx);
		tm.setReadPhoneStatePermission(true);
		d.initDeviceInfo(ctx); // runs once: the phone part stays unread
		assertEquals("35 unknown -1", d.getSDKVersion() + " " + d.getIMEI() + " " + d.getWidthPixels());

		SIMCardInfo s = new SIMCardInfo();
		tm.setSubscriberId(null);
		s.initSIMCardInfo(ctx);
		// A null subscriber id leaves the IMSI null and the provider "unknown", and a later init
		// still runs.
		assertEquals("null unknown", s.getIMSI() + " " + s.getProvidersName());
		tm.setSubscriberId("460011234");
		s.initSIMCardInfo(ctx);
		tm.setSubscriberId("460031234");
		s.initSIMCardInfo(ctx); // runs once after a success
		// The IMSI and provider come from the first subscriber id that succeeded, and the native
		// number adds nothing to the string.
		assertEquals("460011234 中国联通", s.getIMSI() + " " + s.getProvidersName() + s.getNativePhoneNumber());
	}

	@Test
	public void operatorFromSimCode() {
		tm.setSimOperator("46003");
		OperatorInfoUtils.OperatorInfo i = OperatorInfoUtils.getOperatorInfo(ctx);
		// A known code gives both a name and type 3. An unknown code such as 31026 gives a null
		// name and type 0, and a null operator gives no info at all.
		assertEquals("46003 中国电信 3", i.code + " " + i.name + " " + i.type);
		tm.setSimOperator("31026");
		i = OperatorInfoUtils.getOperatorInfo(ctx);
		assertEquals("31026 null 0", i.code + " " + i.name + " " + i.type);
		tm.setSimOperator(null);
		assertNull(OperatorInfoUtils.getOperatorInfo(ctx));
	}

	/** Sets the mobile (null: no such radio) and Wi-Fi network states. */
	public static void net(Context ctx, NetworkInfo.State mobile, NetworkInfo.State wifi) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null
				: ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
	}

	@Test
	public void networkStateMobileFirst() {
		String b = "";
		// The expected digits show the rule: a mobile network connected or connecting gives 2;
		// otherwise a Wi-Fi network connected or connecting gives 1; else 0. With no mobile radio
		// the Wi-Fi state alone decides.
		for (NetworkInfo.State[] c : new NetworkInfo.State[][] { { CONNECTED, CONNECTED }, { DISCONNECTED, CONNECTING },
				{ CONNECTING, DISCONNECTED }, { DISCONNECTED, DISCONNECTED }, { null, CONNECTED } }) {
			net(ctx, c[0], c[1]);
			b += NetworkUtils.getNetworkState(ctx);
		}
		assertEquals("21201", b);
	}

	@Test
	public void progressDialogShowsChangesAndCloses() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressDialog d = ProgressUtil.show(act, "T", "M");
		// A null title leaves the shown title as it was while the message changes.
		ProgressUtil.setText(d, null, "M2", null);
		assertEquals("true T M2", d.isShowing() + " " + shadowOf(d).getTitle() + " " + shadowOf(d).getMessage());
		ProgressUtil.dismiss(d);
		// Dismissing null is allowed and does nothing.
		ProgressUtil.dismiss(null);
		assertEquals(false, d.isShowing());
		// This overload takes resource ids and a cancel listener; the listener's call lands in got
		// once the looper runs.
		d = ProgressUtil.show(act, R.string.app_name, R.string.formal_account, x -> got.add("cancel"));
		d.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("false City Master 正式： [cancel]", d.isShowing() + " " + shadowOf(d).getTitle() + " " + shadowOf(d).getMessage() + " " + got);
	}

	@Test
	public void appInfoOfOwnPackage() {
		// The wrapper reports a package that is not installed. The own package gives its name,
		// version code 1 and name 1.0, and the missing one gives null, -1 and null.
		for (Context c : new Context[] { ctx, new ContextWrapper(ctx) {
			public String getPackageName() { return "no.such.app"; }
		} })
			got.add(AppInfoUtils.getApplicationName(c) + " " + AppInfoUtils.getVersionCode(c) + " " + AppInfoUtils.getVersionName(c));
		assertEquals("[City Master 1 1.0, null -1 null]", got.toString());
	}

	@Test
	public void loggerWritesEveryLevelAsError() {
		MrngLogger.e("L", "e");
		MrngLogger.w("L", "w");
		MrngLogger.i("L", "i");
		MrngLogger.d("L", null);
		MrngLogger.v("L", "v");
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("L\t[thread name : " + Thread.currentThread().getName() + "]"))
			got.add(l.type + l.msg);
		// Every level is logged at type 6, Android's ERROR priority, under a tag with the thread
		// name appended. A null message is written as "null---null---".
		assertEquals("[6e, 6w, 6i, 6null---null---, 6v]", got.toString());
	}
}
