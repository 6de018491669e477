package com.garvotor.appserver;

/**
 * Called with the parsed answer; a cancelled request does not call it.
 */
public interface QihooTokenInfoListener {
	/**
	 * tokenInfo is null when the app server could not be reached or gave no token.
	 */
	void onGotTokenInfo(QihooTokenInfo tokenInfo);
}
