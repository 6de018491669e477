/*
 * Base for an HTTP request run as a Runnable: subclasses build the client and request and handle
 * the response, while run() builds the client, then the request, executes with optional retries,
 * passes the response to handleResponse and shuts the client down. Outcomes go two ways: the
 * callback context receives a status or a result code, and an optional ResponseListener gets a
 * success or failure call. A volatile cancel flag lets another thread stop the task before its
 * next attempt. Helpers turn a list of wanted response header names into a JSON object and fill it
 * from the real response headers.
 */
package com.cydenia.request;

import com.cydenia.plugin.CydeNiaCallbackContext;
import com.cydenia.plugin.ResultStatus;
import com.cydenia.util.HttpClientUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpTask2 implements Runnable {
    public static final String PARAM_URL = "url";
    public static final String PARAM_PRIORITY_LEVEL = "priorityLevel";
    public static final String PARAM_TIMEOUT = "timeOut";
    public static final String PARAM_NEED_RESPONSE = "isNeedResponse";
    public static final String PARAM_HEAD = "head";

    /**
     * 响应头
     */
    public static final String PARAM_RESPONSE_HEADERS = "responseHeaders";

    public static final String PARAM_CHARSET = "charset";

    /**
     * May be null; both notifyResponse forms then skip it and only call the listener.
     */
    protected CydeNiaCallbackContext mCallbackContext;
    protected JSONObject mRequestHeader;
    protected String mUrl;
    protected boolean mReturnResponses;
    protected int mTimeout;
    protected int mPriority;
    protected UUID mId;
    /**
     * -1 means no pause between retries; run() sleeps only when this is above zero.
     */
    protected long mRequestInterval;
    protected JSONObject mResponseHead;
    /**
     * Volatile so a cancel() from another thread is seen by the run() loop.
     */
    protected volatile boolean mCancel = false;
    /**
     * Extra attempts allowed after the first failed execute; with the default 0, one exception
     * ends the loop.
     */
    protected int mRetryNumber = 0;
    protected String mCharset;
    private ResponseListener mOnResponseListener;

    /**
     * <li>创建http请求线程的构造。</li>
     *
     * @param callbackContext 回调容器
     * @param url             http请求的地址
     * @param requestHeader   http请求的请求头
     * @param priority        http请求的优先级
     * @param returnResponses 是否需要返回http请求的结果
     * @param timeOut         http请求的超时时间（秒）
     * @param responseHead    需要返回的响应头
     */
    protected HttpTask2(CydeNiaCallbackContext callbackContext, String url,
                        JSONObject requestHeader, int priority, boolean returnResponses,
                        int timeOut, JSONObject responseHead) {
        this(callbackContext, url, requestHeader, priority, returnResponses, timeOut, responseHead, "UTF-8");
    }

    /**
     * <li>创建http请求线程的构造。</li>
     *
     * @param callbackContext 回调容器
     * @param url             http请求的地址
     * @param requestHeader   http请求的请求头
     * @param priority        http请求的优先级
     * @param returnResponses 是否需要返回http请求的结果
     * @param timeOut         http请求的超时时间（秒）
     * @param responseHead    需要返回的响应头
     * @param charset         请求返回的解析字符集
     */
    protected HttpTask2(CydeNiaCallbackContext callbackContext, String url,
                        JSONObject requestHeader, int priority, boolean returnResponses,
                        int timeOut, JSONObject responseHead, String charset) {
        mCallbackContext = callbackContext;
        mUrl = url;
        mRequestHeader = requestHeader;
        mPriority = priority;
        mReturnResponses = returnResponses;
        // 秒转换为毫秒
        mTimeout = (int) (1000L * timeOut);
        // Each task gets its own random id at construction.
        mId = UUID.randomUUID();
        mRequestInterval = -1;
        mResponseHead = responseHead;
        mCharset = charset;
    }

    public void setOnResponseListener(ResponseListener listener) {
        mOnResponseListener = listener;
    }

    /**
     * Used by run() for setup failures and cancel; only STATUS_OK counts as success for the
     * listener.
     */
    private void notifyResponse(CydeNiaCallbackContext.State state) {
        if (mCallbackContext != null) {
            mCallbackContext.sendStatus(state);
        }
        if (state == ResultStatus.STATUS_OK) {
            notifyResponseSuccess();
        } else {
            notifyResponseFail();
        }
    }

    /**
     * Sends code and data to the callback context when present, then makes exactly one listener
     * call, so any code other than 1, including 0 or negatives, counts as failure.
     */
    protected void notifyResponse(int code, Object data) {
        if (mCallbackContext != null) {
            mCallbackContext.sendResult(code, data);
        }
        // 1 表示请求成功
        if (code == 1) {
            notifyResponseSuccess();
        } else {
            notifyResponseFail();
        }
    }

    private void notifyResponseSuccess() {
        if (mOnResponseListener != null) {
            mOnResponseListener.onResponseSuccess();
        }
    }

    private void notifyResponseFail() {
        if (mOnResponseListener != null) {
            mOnResponseListener.onResponseFail();
        }
    }

    /**
     * <li>获取请求头</li>
     *
     * @return 请求头
     */
    public JSONObject getRequestHeader() {
        return mRequestHeader;
    }

    public abstract HttpParams createHttpParams();

    /**
     * An exception thrown here makes run() report STATUS_ERROR and return without building a
     * request.
     */
    public abstract HttpClient createHttpClient();

    public abstract HttpRequestBase createHttpRequest();

    /**
     * Receives null when every attempt threw; run() shuts the client down afterwards even if this
     * throws.
     */
    public abstract void handleResponse(HttpResponse httpResponse);

    /**
     * Only stops the task at the top of the next loop pass; an execute already in progress is not
     * interrupted.
     */
    public void cancel() {
        mCancel = true;
    }

    /**
     * 获取http请求的地址
     *
     * @return http请求的地址
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * 获取http请求的优先级
     *
     * @return http请求的优先级
     */
    public int getPriority() {
        return mPriority;
    }

    /**
     * 获取http请求的超时时间
     *
     * @return http请求的超时时间
     */
    public int getTimeout() {
        return mTimeout;
    }

    /**
     * 返回一个Http请求是否需要保持请求结果
     *
     * @return 一个Http请求是否需要保持请求结果
     */
    public boolean isReturnResponses() {
        return mReturnResponses;
    }

    public UUID getId() {
        return mId;
    }

    /**
     * 执行Http请求
     */
    public void run() {
        HttpClient httpClient = null;
        try {
            httpClient = createHttpClient();
        } catch (Exception e1) {
            notifyResponse(ResultStatus.STATUS_ERROR);
            return;
        }
        HttpRequestBase httpRequest = null;
        int readRetry = 0;
        try {
            httpRequest = createHttpRequest();
        } catch (Exception e1) {
            notifyResponse(ResultStatus.STATUS_ERROR);
            // The client already exists at this point, so it is shut down before returning.
            HttpClientUtils.shutdown(httpClient);
            return;
        }

        while (true) {
            // Checked before every attempt, so a cancel between retries reports STATUS_ERROR
            // instead of trying again.
            if (mCancel) {
                notifyResponse(ResultStatus.STATUS_ERROR);
                HttpClientUtils.shutdown(httpClient);
                break;
            }
            HttpResponse httpResponse = null;
            try {
                httpResponse = httpClient.execute(httpRequest);
            } catch (Exception e) {
                // With mRetryNumber 2, failures raise the count to 1, 2 and 3; only the third
                // exceeds 2, so execute runs at most three times.
                readRetry++;
                if (mRequestInterval > 0) {
                    try {
                        Thread.sleep(mRequestInterval);
                    } catch (InterruptedException e1) {
                    }
                }
                if (readRetry > mRetryNumber) {
                    httpResponse = null;
                } else {
                    // Retries reuse the same client and request, so no shutdown happens on this
                    // path.
                    continue;
                }
            }
            try {
                // Reached once per run, either with a response or with null after the last
                // failure.
                handleResponse(httpResponse);
            } finally {
                HttpClientUtils.shutdown(httpClient);
            }
            break;
        }
    }

    /**
     * Maps each name to "" as a template for the wanted headers, so ["ETag","Date"] gives
     * {"ETag":"","Date":""}; a null or empty array gives null.
     */
    public static JSONObject getResponseHeader(JSONArray array) throws JSONException {
        JSONObject requestHeaders = null;
        if (array != null && array.length() > 0) {
            requestHeaders = new JSONObject();
            int len = array.length();
            for (int i = 0; i < len; i++) {
                requestHeaders.put(array.getString(i), "");
            }
        }
        return requestHeaders;
    }

    /**
     * Fills the wanted-header object in place: each wanted name gets the value of the first
     * response header whose name matches case-insensitively, and names with no match are dropped.
     * For {"Content-Type":""} and a header content-type: text/html the result is
     * {"Content-Type":"text/html"}, stored under responseHeaders; with no wanted headers
     * returnResponses is left untouched.
     */
    protected void setResponseHeader(JSONObject returnResponses,
                                     Header[] headers) throws JSONException {
        if (mResponseHead != null) {
            Iterator<?> iter = mResponseHead.keys();
            String key;
            boolean result;
            // headers must be non-null whenever wanted headers were set.
            int length = headers.length;
            ArrayList<String> array = new ArrayList<String>(length);
            while (iter.hasNext()) {
                result = false;
                key = iter.next().toString();
                for (int i = 0; i < length; i++) {
                    if (headers[i].getName().equalsIgnoreCase(key)) {
                        // The value is stored under the requested spelling of the name, not the
                        // response's.
                        mResponseHead.put(key, headers[i].getValue());
                        result = true;
                        break;
                    }
                }
                if (!result) {
                    array.add(key);
                }
            }
            // Removal waits until the key iteration has ended, so the keys iterator is not used on
            // an object that changed under it.
            for (String keyString : array) {
                mResponseHead.remove(keyString);
            }
            // Puts the same mResponseHead object, so later changes to the field also show up in
            // returnResponses.
            returnResponses.put(PARAM_RESPONSE_HEADERS, mResponseHead);
        }
    }
}
