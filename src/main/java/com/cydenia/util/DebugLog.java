/*
 * Writes debug output two ways. Timestamped messages are appended to a log file on external
 * storage from one background looper thread. logError and logDebug write straight to the Android
 * log, tagged with the caller's simple class name.
 */
package com.cydenia.util;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 调试日志辅助程序
 */
public final class DebugLog {
	private static HandlerThread handlerThread;
	private static Handler handler;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static File logFile = new File(Environment.getExternalStorageDirectory(), "debug.log");

	/**
	 * 删除日志文件
	 */
	public static void deleteLog() {
		if (logFile.exists()) {
			logFile.delete();
		}
	}

	/**
	 * 向日志文件中附加消息
	 * 
	 * @param message
	 *            日志内容
	 */
	public synchronized static void appendLog(final String message) {
		// The worker thread is created on the first append; the class-level lock keeps two
		// simultaneous first callers from starting two threads.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("debug");
			handlerThread.start();
			handler = new Handler(handlerThread.getLooper());
		}
		// Posting every write to the one looper keeps file appends in call order and confines use
		// of the shared date format to that thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The timestamp records when the queued write runs, which can be later than the
				// appendLog call.
				String date = dateFormat.format(new Date());
				try {
					FileUtils.write(
							logFile,
							date + "\r\n" + message
									+ "\r\n=================================================================================================================================================\r\n",
							true);
				} catch (IOException e) {

				}

			}
		});
	}

	/**
	 * 将异常打印到日志
	 * 
	 * @param clazz
	 *            异常发生的类
	 * @param e
	 *            Throwable
	 */
	public static void logError(Class<?> clazz, Throwable e) {
		Log.e(clazz.getSimpleName(), "", e);
	}

	/**
	 * 将日志出力到控制台
	 * 
	 * @param clazz
	 *            输出日志的类
	 * @param message
	 *            日志内容
	 */
	public static void logDebug(Class<?> clazz, String message) {
		Log.d(clazz.getSimpleName(), message);
	}
}
