/*
 * Gson fills ads from the server's JSON; it stays null when absent.
 */
package app.cut.eraser.ads;

import java.util.ArrayList;

/** The house-ads answer of the ad server. */
public class AdResponse {
    public ArrayList<NativeAd> ads;

    public ArrayList<NativeAd> getAds() { return ads; }
}
