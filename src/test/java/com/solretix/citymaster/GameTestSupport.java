package com.solretix.citymaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.chinatelecom.billing.TelecomBilling;
import com.garvotor.TokeninfoPersistentManager;
import com.garvotor.appserver.AppServer;
import com.garvotor.insdk.matrix.Matrix;
import com.unicom.billing.UnicomBillingActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * What the game's tests share: the main screen on a SIM operator, the app server stand-in on the
 * port that pay_sdk_config.properties names, and the calls the game's native code makes.
 */
public abstract class GameTestSupport {
	/**
	 * The fixed port the game's config points at, unlike the free port other tests take.
	 */
	public static final int APP_SERVER_PORT = 18360;

	protected ActivityController<MainActivity> main;
	protected AppServer server;

	/**
	 * Runs each background request on its own thread, so that the statistics post to its outside
	 * address, which this machine may not reach, holds up no other request.
	 */
	@Before
	public void setUpGame() {
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
	}

	protected MainActivity startMain(String simOperator) {
		setSimOperator(simOperator);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	public static void setSimOperator(String simOperator) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
	}

	protected void startAppServer() throws Exception {
		server = AppServer.start(APP_SERVER_PORT);
	}

	@After
	public void tearDownGame() throws Exception {
		if (main != null) {
			// Take the screen through pause, stop and destroy, so its teardown runs before the
			// next test.
			main.pause().stop().destroy();
		}
		if (server != null) {
			server.stop();
		}
		// The paid flags and the token instance are static and outlive a test; reset them so no
		// test sees another's state.
		Matrix.setPaid(false);
		UnicomBillingActivity.setPaid(false);
		TelecomBilling.setPaid(false);
		setStatic(TokeninfoPersistentManager.class, "INSTANCE", null);
	}

	/** Calls one of MainActivity's private static methods, as the game's native code does. */
	public static void callGame(String method, Object... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			// An Integer is looked up as an int parameter, every other value by its exact runtime
			// class; a null argument throws NullPointerException here.
			types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
		}
		Method m = MainActivity.class.getDeclaredMethod(method, types);
		m.setAccessible(true);
		// The receiver is null, so the method must be static.
		m.invoke(null, args);
		// Run whatever the call posted to the main looper before returning.
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background work answers. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Fail after 15 seconds rather than hang.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			// The sleep gives background threads time between idles.
			Thread.sleep(10);
		}
		// One last idle runs work posted as the condition turned true.
		idle();
	}

	/** Builds the activity that caller started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> startedActivity(Context caller, Class<T> type) {
		// An activity keeps what it started; any other context goes through the application.
		Intent it = caller instanceof Activity ? shadowOf((Activity) caller).getNextStartedActivity()
				: shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails when nothing was started or a different activity was.
		assertTrue("started " + it, it != null && it.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, it).setup();
	}

	/** Hands the finished activity's result back to the activity that started it for result. */
	public static void handBack(Activity caller, Activity started) {
		// Passing the started intent lets the shadow find the request code it was started with.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		idle();
	}

	/** Reads a field of owner, or a static field when owner is a Class. */
	public static Object getField(Object owner, String name) throws Exception {
		// Only fields declared on that exact class are found, not inherited ones.
		Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	public static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		// Tests pass null here to drop instances such as TokeninfoPersistentManager.INSTANCE.
		f.set(null, value);
	}
}
