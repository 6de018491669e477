/*
 * Runs HttpTask2 subclasses against a local HttpServer and records every callback and listener
 * call in one list, so each test checks the exact order of results. The handler counts hits. For
 * /drop it closes the exchange without answering; for any other path it answers "got <path>" with
 * an X-Tag header. Task supplies the client, the request and the response handling, and its fail
 * switch makes client or request creation throw.
 */
package com.cydenia.request;

import static org.junit.Assert.assertEquals;

import com.cydenia.plugin.CydeNiaCallbackContext;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTask2Test {
	private HttpServer server;
	private String url;
	private int hits;
	private final List<String> got = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, and url is built from the bound address once
		// the server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			hits++;
			// Closing with no response gives the client a dropped connection, so the request
			// fails.
			if (x.getRequestURI().getPath().equals("/drop")) {
				x.close();
				return;
			}
			byte[] b = ("got " + x.getRequestURI().getPath()).getBytes("UTF-8");
			x.getResponseHeaders().add("X-Tag", "t1");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private class Task extends HttpTask2 {
		int fail;

		Task(String url, JSONObject responseHead) {
			super(new CydeNiaCallbackContext() {
				public void sendStatus(State s) { got.add("status " + s); }
				public void sendResult(State s) { got.add("result " + s); }
				public void sendResult(int code, Object data) { got.add(code + " " + data); }
			}, url, null, 0, true, 5, responseHead);
			setOnResponseListener(new ResponseListener() {
				public void onResponseSuccess() { got.add("success"); }
				public void onResponseFail() { got.add("fail"); }
			});
		}

		public HttpParams createHttpParams() { return null; }

		public HttpClient createHttpClient() {
			if (fail == 1) throw new IllegalStateException();
			DefaultHttpClient c = new DefaultHttpClient();
			// The client itself never retries, so each attempt reaches the server once and the hit
			// count follows only the task's own retries.
			c.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
			return c;
		}

		public HttpRequestBase createHttpRequest() {
			if (fail == 2) throw new IllegalStateException();
			return new HttpGet(mUrl);
		}

		public void handleResponse(HttpResponse r) {
			try {
				if (r == null) {
					notifyResponse(0, null);
					return;
				}
				JSONObject out = new JSONObject();
				setResponseHeader(out, r.getAllHeaders());
				notifyResponse(1, EntityUtils.toString(r.getEntity()) + " " + out);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void requestReportsBodyAndAskedHeaders() throws Exception {
		new Task(url + "/a", HttpTask2.getResponseHeader(new JSONArray("[\"x-tag\",\"X-None\"]"))).run();
		// Only the asked header that the response carries appears, keyed by the name as it was
		// asked; X-None is left out. An empty header list gives null.
		assertEquals("[1 got /a {\"responseHeaders\":{\"x-tag\":\"t1\"}}, success]", got.toString());
		assertEquals(null, HttpTask2.getResponseHeader(new JSONArray()));
	}

	@Test
	public void failuresReportErrorOrNullResponse() {
		Task t = new Task(url + "/drop", null);
		// With two retries the dropped request reaches the server three times, then ends as code 0
		// with null data and fail.
		t.mRetryNumber = 2;
		t.run();
		assertEquals(3, hits);
		for (int i = 1; i <= 3; i++) { // client fails, request fails, cancelled
			t = new Task(url, null);
			t.fail = i;
			if (i == 3) t.cancel();
			t.run();
		}
		// None of the three failing runs reaches the server, so hits stays at 3, and each of them
		// reports STATUS_ERROR and then fail.
		assertEquals(3, hits);
		assertEquals("[0 null, fail, status STATUS_ERROR, fail, status STATUS_ERROR, fail, status STATUS_ERROR, fail]", got.toString());
	}
}
