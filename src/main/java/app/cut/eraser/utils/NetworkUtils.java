/*
 * Connectivity check that uses the application context kept by AppData.init.
 */
package app.cut.eraser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Asks the system whether a network is connected, through the context AppData.init kept.
     */
    public static boolean isConnected() {
        // AppData.init must have run first, or appContext is null.
        ConnectivityManager manager = (ConnectivityManager) AppData.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which reads as not connected.
        return info != null && info.isConnected();
    }
}
