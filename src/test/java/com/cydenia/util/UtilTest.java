/*
 * Checks three utilities under Robolectric: AesCipher against the JDK's AES/ECB with PKCS5
 * padding, EventBus delivery on the main looper, and DebugLog's timestamped entries in a log file
 * on external storage.
 */
package com.cydenia.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void aesMatchesPlainAesWithZeroPaddedKey() throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The reference key is the text key followed by zero bytes up to 16 bytes, the AES-128 key
		// length that AesCipher's output has to match.
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("key\0\0\0\0\0\0\0\0\0\0\0\0\0".getBytes("UTF-8"), "AES"));
		String ref = java.util.Base64.getEncoder().encodeToString(c.doFinal("hello aes".getBytes("UTF-8")));
		// trim keeps any surrounding whitespace in AesCipher's Base64 from counting in the
		// comparison.
		assertEquals(ref, AesCipher.encrypt("key", "hello aes").trim());
		assertEquals("hello aes", AesCipher.decrypt("key", ref));
		// a longer key is cut to its first 16 bytes
		assertEquals(AesCipher.encrypt("0123456789abcdef", "hello aes"), AesCipher.encrypt("0123456789abcdefXYZ", "hello aes"));
	}

	@Test
	public void eventBusDeliversOnTheListenersThread() throws Exception {
		EventBus bus = EventBus.getInstance();
		bus.clearAll();
		final List<String> got = new ArrayList<String>();
		EventBus.Listener l = new EventBus.Listener() {
			@Override
			public void update(String eventName, Object param) {
				got.add(eventName + "=" + param + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : ""));
			}
		};
		bus.addListener("e", l);
		// Adding the same listener twice still gives a single delivery, as the later assertion
		// shows.
		bus.addListener("e", l);
		Thread t = new Thread(() -> bus.dispatch("e", 1), "worker");
		t.start();
		t.join();
		// Nothing arrives while the worker runs; the event waits on the main looper until the
		// looper is idled.
		assertEquals(0, got.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[e=1@main]", got.toString());

		got.clear();
		bus.removeListener("e", l);
		bus.dispatch("e", 2);
		t = new Thread(() -> bus.addListener("f", l)); // its thread ends before the event
		t.start();
		t.join();
		bus.dispatch("f", 3);
		bus.addListener("g", l);
		bus.clearAll();
		bus.dispatch("g", 4);
		shadowOf(Looper.getMainLooper()).idle();
		// After removal, after registering from a thread that has ended, and after clearAll, none
		// of the three dispatches reaches the listener.
		assertEquals(0, got.size());
	}

	@Test
	public void debugLogAppendsToTheLogFile() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "debug.log");
		DebugLog.deleteLog();
		DebugLog.appendLog("one");
		DebugLog.appendLog("two");
		String text = "";
		// appendLog writes in the background, so the loop polls up to 200 times every 20 ms, about
		// four seconds, until the second entry shows up.
		for (int i = 0; i < 200 && !text.contains("two"); i++) {
			Thread.sleep(20);
			text = f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
		}
		// Each entry is a date-time line, the message and a line of equals signs, each line ending
		// in CRLF.
		assertEquals(true, text.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\r\none\r\n=+\r\n\\d{4}.*\r\ntwo\r\n=+\r\n"));
		DebugLog.deleteLog();
		assertEquals(false, f.exists());
	}
}
