/*
 * Keeps one shared async HTTP client and issues GET requests through it. init cancels requests
 * tied to the given context, allowing running ones to be interrupted.
 */
package app.ads;

import android.content.Context;

import app.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AdManager {
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void init(Context context) {
        client.cancelRequests(context, true);
    }

    public static void request(Context context, String url, RequestParams params, AsyncHttpResponseHandler adResponseHandler) {
        if (client == null) {
            client = new AsyncHttpClient();
            Logger.log("null client");
        }
        // A null context skips the request, so the handler is never called.
        if (context != null) client.get(context, url, params, adResponseHandler);
    }
}
