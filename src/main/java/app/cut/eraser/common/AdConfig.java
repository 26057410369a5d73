/*
 * Holds shop ad placement defaults and the house-ads url.
 */
package app.cut.eraser.common;

/** Where the house ads come from and where native ads go in the shop lists. */
public class AdConfig {
    /**
     * Static and mutable, so one value is shared by every user of the class.
     */
    public static int adInterval = 10;
    public static int firstAdPosition = 4;

    /** House-ads url, from the catalogue. */
    public String url;

    public static int getAdInterval() { return adInterval; }
    public static int getFirstAdPosition() { return firstAdPosition; }

    public String getUrl() { return url; }
}
