package app.ads;

import android.content.Context;

import app.log.Logger;
import com.loopj.android.http.RequestParams;

public class AdManager {
    public static com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

    public static void init(Context context) {
        client.cancelRequests(context, true);
    }

    public static void request(Context context, String mUrl, RequestParams params, com.loopj.android.http.AsyncHttpResponseHandler adResponseHandler) {
        // Recreated if it has been set to null. A null context skips the request without calling
        // anything.
        if (client == null) {
            client = new com.loopj.android.http.AsyncHttpClient();
            Logger.log("null client");
        }
        if (context != null) client.get(context, mUrl, params, adResponseHandler);
    }
}
