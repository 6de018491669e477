/*
 * Drives GarvoTorActivity through its login, pay, switch-account, quit and menu actions against a
 * local AppServer, then checks the finish result code, the toasts, the dialog titles and what
 * TokeninfoPersistentManager holds. Each activity is built from an intent carrying the action, the
 * token and user URLs on that server, and a product. run pumps the main looper until the activity
 * finishes. Matrix.setPaid(true) makes paying succeed; without it a pay ends in the failure code.
 * tearDownGame in the shared base stops the server and clears the stored singleton, so each test
 * starts with no stored login.
 */
package com.garvotor;

import static com.solretix.citymaster.GameTestSupport.idleUntil;
import static com.solretix.citymaster.GameTestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.bradeza.paysdk.ConstVal;
import com.garvotor.appserver.AppServer;
import com.garvotor.appserver.QihooTokenInfo;
import com.garvotor.appserver.QihooUserInfo;
import com.garvotor.insdk.matrix.Matrix;
import com.solretix.citymaster.GameTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GarvoTorActivityTest extends GameTestSupport {
	private String mBase;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port, so these tests do not depend on the fixed APP_SERVER_PORT.
		server = AppServer.start(0);
		mBase = "http://127.0.0.1:" + server.getPort();
	}

	private GarvoTorActivity start(int action) {
		return screen(action).get();
	}

	private ActivityController<GarvoTorActivity> screen(int action) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GarvoTorActivity.class)
				.putExtra(GarvoTorActivity.ACTION, action)
				.putExtra(GarvoTorActivity.APP_SERVER_URL_GET_TOKEN, mBase + "/get_token")
				.putExtra(GarvoTorActivity.APP_SERVER_URL_GET_USER, mBase + "/get_user")
				.putExtra(GarvoTorActivity.PRODUCT_ID, 2).putExtra(GarvoTorActivity.PRODUCT_NAME, "金币").putExtra(GarvoTorActivity.MONEY_AMOUNT, "6");
		// setup carries the activity through create, start and resume, so the requested action
		// begins at once.
		return Robolectric.buildActivity(GarvoTorActivity.class, it).setup();
	}

	private GarvoTorActivity run(int action) throws Exception {
		GarvoTorActivity act = start(action);
		// Server answers arrive from background threads, so the main looper is pumped until the
		// activity finishes, failing after 15 seconds.
		idleUntil(act::isFinishing);
		return act;
	}

	private static TokeninfoPersistentManager store() {
		// Any throwaway activity serves as the context; getInstance hands back the same stored
		// instance until INSTANCE is cleared.
		return TokeninfoPersistentManager.getInstance(Robolectric.buildActivity(android.app.Activity.class).get());
	}

	@Test
	public void loginStoresTheTokenAndTheUser() throws Exception {
		run(GarvoTorActivity.ACTION_LOGIN);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertFalse(store().getTokenInfo().isExpired());
		assertTrue(store().getQiHooUserInfo().isValid());
	}

	@Test
	public void payLogsInFirstThenPaysWithTheStoredLogin() throws Exception {
		GarvoTorActivity act = run(GarvoTorActivity.ACTION_PAY);
		// With no paid flag, the first pay still logs in and stores a token, but ends in the
		// failure code.
		assertEquals(ConstVal.RESULT_CODE_FAILURE_QIHOO, shadowOf(act).getResultCode());
		String token = store().getTokenInfo().getAccessToken();

		Matrix.setPaid(true);
		act = run(GarvoTorActivity.ACTION_SMS_PAY);
		assertEquals(ConstVal.RESULT_CODE_SUCCESS_QIHOO, shadowOf(act).getResultCode());
		// Paying again reuses the stored token instead of logging in anew.
		assertEquals(token, store().getTokenInfo().getAccessToken());
		act = run(GarvoTorActivity.ACTION_PAY);
		assertEquals(ConstVal.RESULT_CODE_SUCCESS_QIHOO, shadowOf(act).getResultCode());
	}

	@Test
	public void aRecreatedScreenStillLogsInAndPays() throws Exception {
		Matrix.setPaid(true);
		ActivityController<GarvoTorActivity> c = screen(GarvoTorActivity.ACTION_PAY);
		c.recreate(); // as on rotation: the old screen is destroyed, a new one made from its state
		idleUntil(c.get()::isFinishing);
		assertEquals(ConstVal.RESULT_CODE_SUCCESS_QIHOO, shadowOf(c.get()).getResultCode());
	}

	@Test
	public void anExpiredStoredTokenCountsAsNoLogin() throws Exception {
		store().addInfo(QihooTokenInfo.parseJson("{\"access_token\":\"old\",\"expires_in\":0}"),
				QihooUserInfo.parseJson("{\"id\":\"7\",\"name\":\"n\"}"));
		Matrix.setPaid(true);
		GarvoTorActivity act = run(GarvoTorActivity.ACTION_PAY);
		assertEquals(ConstVal.RESULT_CODE_SUCCESS_QIHOO, shadowOf(act).getResultCode());
		// An expires_in of 0 makes the stored token count as expired, so paying logs in again and
		// replaces it.
		assertNotEquals("old", store().getTokenInfo().getAccessToken());
	}

	@Test
	public void switchAccountDropsTheStoredLoginAndQuitFinishes() throws Exception {
		run(GarvoTorActivity.ACTION_LOGIN);
		// With the server gone, switching account still finishes and leaves no stored token.
		server.stop();
		server = null;
		run(GarvoTorActivity.ACTION_SWITCH_ACCOUNT);
		assertNull(store().getTokenInfo());

		run(GarvoTorActivity.ACTION_QUIT);
	}

	@Test
	public void menuLogsInOrSwitches() throws Exception {
		ActivityController<GarvoTorActivity> c = screen(GarvoTorActivity.ACTION_SHOW_MENU);
		GarvoTorActivity act = c.get();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未登陆", shadowOf(menu).getTitle());
		shadowOf(menu).clickOnItem(0);
		idle();
		// If choosing the item finished the screen, it is torn down before waiting for the login
		// to be stored.
		if (act.isFinishing()) {
			c.pause().stop().destroy(); // as the system does with a finishing screen
		}
		idleUntil(() -> store().getTokenInfo() != null);
		assertTrue(act.isFinishing());
		String token = store().getTokenInfo().getAccessToken();

		start(GarvoTorActivity.ACTION_SHOW_MENU);
		menu = ShadowAlertDialog.getLatestAlertDialog();
		// Once logged in, the menu title carries the stored user's name.
		assertEquals("已登陆：" + store().getQiHooUserInfo().getName(), shadowOf(menu).getTitle());
		shadowOf(menu).clickOnItem(0);
		// Choosing the first item now switches account, which ends with a different token stored.
		idleUntil(() -> store().getTokenInfo() != null && !token.equals(store().getTokenInfo().getAccessToken()));
		assertNotEquals(token, store().getTokenInfo().getAccessToken());
	}

	@Test
	public void unreachableServerOrEmptyCodeEndsTheLogin() throws Exception {
		server.stop();
		server = null;
		// An unreachable server ends the login with the retry toast and stores nothing.
		run(GarvoTorActivity.ACTION_LOGIN);
		assertEquals("登录失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertNull(store().getTokenInfo());

		GarvoTorActivity act = start(GarvoTorActivity.ACTION_QUIT);
		// An empty authorization code alone finishes the activity.
		act.onGotAuthorizationCode("");
		assertTrue(act.isFinishing());
	}

	@Test
	public void storedPairSurvivesARestartUnlessExpiredOrHalf() throws Exception {
		QihooUserInfo user = QihooUserInfo.parseJson("{\"id\":\"7\",\"name\":\"n\"}");
		store().addInfo(QihooTokenInfo.parseJson("{\"access_token\":\"t\",\"expires_in\":60}"), user);
		// Clearing INSTANCE makes the next store() load from persistent storage, as after a
		// restart.
		setStatic(TokeninfoPersistentManager.class, "INSTANCE", null);
		assertEquals("t", store().getTokenInfo().getAccessToken());
		assertEquals("{\"id\":\"7\",\"name\":\"n\"}", store().getQiHooUserInfo().toJsonString());

		store().addInfo(QihooTokenInfo.parseJson("{\"access_token\":\"t\",\"expires_in\":0}"), user);
		setStatic(TokeninfoPersistentManager.class, "INSTANCE", null);
		// A token that has expired by reload drops both the token and the user.
		assertNull(store().getTokenInfo());
		assertNull(store().getQiHooUserInfo());

		store().addInfo(QihooTokenInfo.parseJson("{\"access_token\":\"t\",\"expires_in\":60}"), null);
		setStatic(TokeninfoPersistentManager.class, "INSTANCE", null);
		// A token stored without a user is not restored either.
		assertNull(store().getTokenInfo());
		assertNull(QihooTokenInfo.parseJson("no json"));
		assertFalse(QihooUserInfo.parseJson("{\"name\":\"n\"}").isValid());
	}
}
