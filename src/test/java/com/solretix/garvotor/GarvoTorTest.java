package com.solretix.garvotor;

import static com.solretix.citymaster.GameTestSupport.idleUntil;
import static com.solretix.citymaster.GameTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvotor.TokeninfoPersistentManager;
import com.garvotor.insdk.matrix.Matrix;
import com.solretix.citymaster.GameTestSupport;
import com.solretix.citymaster.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GarvoTorTest extends GameTestSupport {

	private MainActivity mGame;

	/** GarvoTor's calls come from the game's native code, so the game is running. */
	@Before
	public void setUp() throws Exception {
		mGame = startMain("46000");
		startAppServer();
		store().clearInfo();
	}

	private TokeninfoPersistentManager store() {
		return TokeninfoPersistentManager.getInstance(mGame);
	}

	/** The title of the account menu that GarvoTor.showMenu opens. */
	private CharSequence menuTitle() {
		GarvoTor.showMenu();
		idle();
		startedActivity(mGame, com.garvotor.GarvoTorActivity.class);
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	private static GarvoTorActivity started() throws Exception {
		GarvoTorActivity act = startedActivity(RuntimeEnvironment.getApplication(), GarvoTorActivity.class).get();
		idleUntil(act::isFinishing);
		return act;
	}

	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.startsWith(tag) && item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void loginStoresTheLogin() throws Exception {
		GarvoTor.login();
		started();
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertTrue(store().getQiHooUserInfo().isValid());

		GarvoTor.login();
		ActivityController<GarvoTorActivity> c = startedActivity(RuntimeEnvironment.getApplication(), GarvoTorActivity.class);
		c.recreate(); // as on rotation: the old screen is destroyed, a new one made from its state
		idleUntil(c.get()::isFinishing);
		assertFalse(ShadowToast.showedToast("360帐号登陆失败"));
	}

	@Test
	public void payCarriesTheAmountInFenAndLogsInFirst() throws Exception {
		GarvoTor.pay("金币", 3, 6);
		GarvoTorActivity act = started();
		assertEquals(600, act.getIntent().getIntExtra("money_amount", -1));
		String token = store().getTokenInfo().getAccessToken();
		assertTrue(logged("PayActivity productId", "3"));

		ShadowLog.clear();
		Matrix.setPaid(true);
		GarvoTor.pay("金币", 4, 6);
		started();
		assertEquals(token, store().getTokenInfo().getAccessToken());
		assertTrue(logged("PayActivity productId", "4"));
	}

	@Test
	public void switchAccountLogsInAnewForTheMenuTooAndQuitFinishes() throws Exception {
		GarvoTor.login();
		started();
		String token = store().getTokenInfo().getAccessToken();
		CharSequence before = menuTitle();
		GarvoTor.switchAccount();
		started();
		assertNotEquals(token, store().getTokenInfo().getAccessToken());
		CharSequence after = menuTitle();
		assertNotEquals(before, after);
		assertEquals("已登陆：" + store().getQiHooUserInfo().getName(), after);

		GarvoTor.quit();
		started();
	}

	@Test
	public void showMenuOpensTheAccountMenuThroughMainActivity() throws Exception {
		MainActivity act = mGame;
		GarvoTor.showMenu();
		idle();
		com.garvotor.GarvoTorActivity menu = startedActivity(act, com.garvotor.GarvoTorActivity.class).get();
		assertEquals(com.garvotor.GarvoTorActivity.ACTION_SHOW_MENU, menu.getIntent().getIntExtra("action", -1));
		assertNull(org.robolectric.Shadows.shadowOf(act).getNextStartedActivity());
	}
}
