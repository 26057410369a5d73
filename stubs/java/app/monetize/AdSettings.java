// Stand-in for the ad networks' settings (AdMob, Audience Network and the secondary "sa" network):
// it holds the ad types and ids the config gives it; no ad network is reached.
package app.monetize;

import android.content.Context;

import java.util.List;

import app.log.Logger;

public class AdSettings {
    public static AdSettings instance;
    public List<String> adTypes;

    public static AdSettings getInstance() {
        if (instance == null) instance = new AdSettings();
        return instance;
    }

    public boolean hasAdTypes() { return adTypes != null; }

    public List<String> getAdTypes() { return adTypes; }

    public void setAdTypes(List<String> adTypes) { this.adTypes = adTypes; }

    public void setAdIds(Context context, String am_ba, String am_in, String am_vi, String am_na,
            String fb_ba, String fb_re, String fb_in, String fb_vi, String fb_na, String sa_id) {
        Logger.log("ad ids set");
    }
}
