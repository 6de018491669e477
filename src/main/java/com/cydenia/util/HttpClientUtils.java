package com.cydenia.util;

import java.util.Map;

import org.apache.http.client.HttpClient;

/**
 * Release helpers for clients and registries.
 */
public final class HttpClientUtils {

	/**
	 * Closes the client's connections; a null client is ignored.
	 */
	public static void shutdown(HttpClient client) {
		if (client != null) {
			// Closes every connection that the client's manager holds.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Empties the map; a null map is ignored.
	 */
	public static void clear(Map<?, ?> map) {
		if (map != null) {
			map.clear();
		}
	}
}
