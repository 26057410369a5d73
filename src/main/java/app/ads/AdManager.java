package app.ads;

import android.content.Context;

import app.log.Logger;
import f.h.a.a.l_2;

public class AdManager {
    public static f.h.a.a.a client = new f.h.a.a.a();

    public static void init(Context context) {
        client.c(context, true);
    }

    public static void request(Context context, String mUrl, l_2 params, f.h.a.a.c_2 adResponseHandler) {
        // Recreated if it has been set to null. A null context skips the request without calling
        // anything.
        if (client == null) {
            client = new f.h.a.a.a();
            Logger.log("null client");
        }
        if (context != null) client.g(context, mUrl, params, adResponseHandler);
    }
}
