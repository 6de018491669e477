package com.solretix.util;

import static com.bradeza.util.UtilTest.net;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.NetworkInfo.State;
import android.os.Looper;

import com.solretix.citymaster.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void networkStateMobileFirstAndMissingRadio() {
		Context ctx = RuntimeEnvironment.getApplication();
		StringBuilder b = new StringBuilder();
		State[][] cases = { { State.CONNECTED, State.CONNECTED }, { State.DISCONNECTED, State.CONNECTING },
				{ State.CONNECTING, State.DISCONNECTED }, { null, State.CONNECTED }, { null, State.DISCONNECTED } };
		for (State[] c : cases) {
			net(ctx, c[0], c[1]);
			b.append(NetworkUtils.getNetworkState(ctx));
		}
		assertEquals("21210", b.toString());
	}

	@Test
	public void progressDialogShowsChangesAndCloses() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> got = new ArrayList<String>();
		ProgressDialog d = ProgressUtil.show(act, "T", "M", x -> got.add("cancel"));
		ProgressUtil.setText(d, "T2", null, null);
		assertEquals("true T2 M", d.isShowing() + " " + shadowOf(d).getTitle() + " " + shadowOf(d).getMessage());
		d.cancel();
		ProgressUtil.dismiss(d);
		ProgressUtil.dismiss(null);
		d = ProgressUtil.show(act, R.string.app_name, R.string.formal_account, null);
		ProgressUtil.dismiss(d);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("false City Master 正式： [cancel]", d.isShowing() + " " + shadowOf(d).getTitle() + " " + shadowOf(d).getMessage() + " " + got);
	}
}
