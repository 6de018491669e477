/*
 * Static logging helpers named after the Android log levels, each prefixing the tag with the
 * current thread's name.
 */
package com.bradeza.util;

import android.util.Log;

public class MrngLogger {
	private static final int ASSERT = 0;
	private static final int ERROR = 1;
	private static final int WARN = 2;
	private static final int INFO = 3;
	private static final int DEBUG = 4;
	private static final int VERBOSE = 5;

	private static final int LOG_LEVEL = VERBOSE;

	// every level is written through Log.e
	public static void e(String tag, String msg) {
		// A null message becomes the text "null---null---", because null concatenates as "null".
		if (msg == null)
			msg = msg + "---null---";
		// On a thread named main, the tag becomes the given tag, a tab and "[thread name : main]".
		Log.e(tag + "\t[thread name : " + Thread.currentThread().getName()
				+ "]", msg);
	}

	public static void w(String tag, String msg) {
		if (msg == null)
			msg = msg + "---null---";
		Log.e(tag + "\t[thread name : " + Thread.currentThread().getName()
				+ "]", msg);
	}

	public static void i(String tag, String msg) {

		if (msg == null)
			msg = msg + "---null---";
		Log.e(tag + "\t[thread name : " + Thread.currentThread().getName()
				+ "]", msg);
	}

	public static void d(String tag, String msg) {

		if (msg == null)
			msg = msg + "---null---";
		Log.e(tag + "\t[thread name : " + Thread.currentThread().getName()
				+ "]", msg);
	}

	public static void v(String tag, String msg) {

		if (msg == null)
			msg = msg + "---null---";
		Log.e(tag + "\t[thread name : " + Thread.currentThread().getName()
				+ "]", msg);
	}
}
