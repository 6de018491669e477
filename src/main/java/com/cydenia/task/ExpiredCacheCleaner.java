/*
 * Walks a cache directory tree and deletes files whose age has reached the expiry, leaving
 * directories in place; each run sweeps first, then sends OK to the callback if one was given,
 * then calls the base task's run.
 */
package com.cydenia.task;

import com.cydenia.plugin.CydeNiaCallbackContext;
import com.cydenia.plugin.ResultStatus;

import java.io.File;

/**
 * 缓存过期自动清理任务
 */
public final class ExpiredCacheCleaner extends BackgroundTask {
	/**
	 * 回调接口
	 */
	private CydeNiaCallbackContext mCallback;

	/**
	 * 待清理的缓存目录
	 */
	private String mDirectory;

	/**
	 * 缓存过期时间，单位（毫秒）
	 */
	private long mExpired;

	/**
	 * 构造函数
	 * 
	 * @param callback
	 *            回调接口，可为null
	 * @param directory
	 *            待清理的缓存目录
	 * @param expired
	 *            缓存过期时间，单位（秒）
	 */
	public ExpiredCacheCleaner(CydeNiaCallbackContext callback, String directory, long expired) {
		this.mCallback = callback;
		this.mInterval = 5;
		this.mType = 1;
		this.mDirectory = directory;
		// Expiry arrives in seconds but is compared against millisecond timestamps, so 3600
		// becomes 3,600,000.
		this.mExpired = 1000L * expired;
	}

	@Override
	public final void run() {
		deleteExpired(new File(this.mDirectory), System.currentTimeMillis(), this.mExpired);
		if (mCallback != null) {
			mCallback.sendResult(ResultStatus.STATUS_OK);
		}
		super.run();
	}

	/**
	 * 清除过期文件
	 * 
	 * @param file
	 *            待清除的根目录
	 * @param now
	 *            当前时间
	 * @param expired
	 *            缓存的过期时间
	 */
	private void deleteExpired(File file, long now, long expired) {
		if (file.exists()) { // 文件存在
			File[] files = file.listFiles();
			if (files != null && files.length > 0) { // 子文件（目录）不为空
				for (File f : files) {
					// With a 3,600,000 ms expiry, a file last modified 4,000,000 ms before now is
					// deleted. A file modified 1,000 ms ago is kept. Directories are never
					// deleted, only descended into.
					if ((f.isFile()) && (now - f.lastModified() >= expired)) {
						f.delete(); // 清除过期缓存
					} else if (f.isDirectory()) {
						deleteExpired(f, now, expired); // 递归清除
					}
				}
			}
		}
	}
}
