package com.garvotor.appserver;

/**
 * Called with the parsed answer; a cancelled request does not call it.
 */
public interface QihooUserInfoListener {
	/**
	 * userInfo is null when the app server could not be reached or gave no user.
	 */
	void onGotUserInfo(QihooUserInfo userInfo);
}
