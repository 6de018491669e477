package com.cydenia.task;

/**
 * A task run off the UI thread. mInterval and mType tell whoever runs it how often and in which
 * way; subclasses do the work in run() and then call super.run().
 */
public abstract class BackgroundTask implements Runnable {
	protected int mInterval;
	protected int mType;

	/**
	 * Does nothing; subclasses call it after their own work.
	 */
	@Override
	public void run() {
	}
}
