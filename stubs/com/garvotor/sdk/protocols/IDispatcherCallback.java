package com.garvotor.sdk.protocols;

/**
 * Stand-in for the account and billing SDK's callback (the SDK is not in this repository): the
 * SDK answers each call with one JSON text.
 */
public interface IDispatcherCallback {
	void onFinished(String data);
}
