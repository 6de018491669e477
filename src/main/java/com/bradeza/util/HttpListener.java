/*
 * Callback for a request: one method receives the response text, the other reports cancellation.
 */
package com.bradeza.util;

public interface HttpListener {
	public void onResponse(String response);

	public void onCancelled();
}
