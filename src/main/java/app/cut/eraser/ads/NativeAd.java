/*
 * Gson fills one of these per ad entry in AdResponse; a field missing from the JSON stays null, so
 * urls and texts can be null.
 */
package app.cut.eraser.ads;

/** A house ad: another app shown in the native-ad row. */
public class NativeAd {
    public String packageName;
    public String headline;
    public String body;
    public String iconUrl;
    public String coverUrl;
    public String callToAction;

    public String getPackageName() { return packageName; }
    public String getHeadline() { return headline; }
    public String getBody() { return body; }
    public String getIconUrl() { return iconUrl; }
    public String getCoverUrl() { return coverUrl; }
    public String getCallToAction() { return callToAction; }
}
