package com.cydenia.request;

/**
 * Told once per finished HttpTask2 whether its request succeeded.
 */
public interface ResponseListener {
	/**
	 * Exactly one of these two is called per finished request.
	 */
	public void onResponseSuccess();

	public void onResponseFail();
}
