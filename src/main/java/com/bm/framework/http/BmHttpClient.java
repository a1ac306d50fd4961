/*
 * A single shared instance forwards GET and POST calls to one static AsyncHttpClient. Its 15
 * second timeout is set once, when the class loads. Each request is dispatched first and then
 * logged with its URL, a debug=1 marker and the parameters. The cookie store and cancellation act
 * on that same client, so they cover every request.
 */
package com.bm.framework.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class BmHttpClient {
    private static AsyncHttpClient client = new AsyncHttpClient();
    private String _BASE_URL = "";
    private final String TAG = "BMLOG";
    private static BmHttpClient instance;

    static {
        // 15 * 1000 = 15000 ms, applied to all requests.
        client.setTimeout(15 * 1000);
    }

    private BmHttpClient() {
    }

    public static BmHttpClient getInstance() {
        return getInstance("");
    }

    public static BmHttpClient getInstance(String baseUrl) {
        // Only the first call creates the instance and stores its base URL. Later calls ignore the
        // argument: getInstance() followed by getInstance("x") leaves the base URL as "".
        if (instance == null) {
            instance = new BmHttpClient();
            instance.setBaseUrl(baseUrl);
        }
        return instance;
    }

    public String getAbsoluteUrl(String relativeUrl) {
        // Returns the URL exactly as given; the stored base URL is not prepended.
        return relativeUrl;
    }

    public void setBaseUrl(String baseUrl) {
        _BASE_URL = baseUrl;
    }

    public String getBaseUrl() {
        return _BASE_URL;
    }

    public void setPersistentCookieStore(PersistentCookieStore myCookieStore) {
        client.setCookieStore(myCookieStore);
    }

    public static void cancelRequest(Context context) {
        // Cancels every pending request tied to the context; true lets running requests be
        // interrupted.
        client.cancelRequests(context, true);
    }

    public void get(String urlString, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(urlString, params, responseHandler);
        debugHttp(urlString, params);
    }

    public void get(Context context, String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(context, url, headers, params, responseHandler);
        debugHttp(url, params);
    }

    public void post(String urlString, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(urlString, params, responseHandler);
        debugHttp(urlString, params);
    }

    private void debugHttp(String urlString, RequestParams params) {
        // Only writes a log line. For a URL a/b and params that print as k=v it logs
        // a/b?debug=1&k=v.
        if (params != null) {
            Log.i("BMLOG", getAbsoluteUrl(urlString) + "?" + "debug=1" + "&" + params.toString());
        } else {
            Log.i("BMLOG", getAbsoluteUrl(urlString) + "?" + "debug=1");
        }
    }

}
