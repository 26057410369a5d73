// Stand-in for the secondary ad network ("sa"): setting it up only writes a log line.
package app.monetize;

import android.content.Context;

import app.log.Logger;

public class SecondaryAds {
    public static void init(Context context) {
        Logger.log("secondary ads set up");
    }
}
