/*
 * Two chained requests go through AdManager. fetch loads catalogue.json, parses it with Gson into
 * Catalogue, stores a sticker cache and a new ad config in AppData and places the native-ad slots.
 * It then always calls fetchConfig, even when loading or parsing failed. fetchConfig loads
 * config.json and passes the array, the package name and the version code to
 * AdConfig.parseUpdateStatus, which gives the stored launch state. Both files come from serverUrl,
 * which a system property can override.
 */
package app.editor.common.remote;

import android.content.Context;
import android.content.pm.PackageManager;

import android.graphics.Bitmap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;
import java.util.Set;

import app.ads.AdConfig;
import app.ads.AdManager;
import app.cut.eraser.ads.NativeAdItem;
import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.utils.AppData;
import app.log.Logger;
import beautyrooom.filtersforselfie.sweet.face.camera.R;
import cz.msebera.android.httpclient.Header;

/**
 * Fetches the shop catalogue and then the ad config from the app's server. The config's
 * PROCESS_RESPONSE broadcast tells the home screen that both are in.
 */
public class RemoteDataFetcher {

    /** The catalogue file: the house-ads url, the shop topics and the shop items. */
    public static class Catalogue {
        public String adsUrl;
        public Set<String> topics;
        public List<FrameItem> items;
    }

    public Context context;
    public String serverUrl;

    public RemoteDataFetcher(Context context) {
        this.context = context;
        // The server.url system property wins over the string resource. File names are appended
        // directly, so the url must end with a slash.
        serverUrl = System.getProperty("server.url", context.getString(R.string.server_url));
    }

    public void fetch() {
        AdManager.request(context, serverUrl + "catalogue.json", null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                try {
                    // A new Gson for each response; the exclusion strategy leaves every field of
                    // type Bitmap null, in nested classes such as FrameItem too.
                    Catalogue catalogue = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                        // An item's bitmap is made on the device, never read from the catalogue.
                        @Override
                        public boolean shouldSkipField(FieldAttributes field) {
                            return false;
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> type) {
                            return type == Bitmap.class;
                        }
                    }).create().fromJson(body, Catalogue.class);
                    // From here on, any RuntimeException is logged and the config fetch still
                    // runs, including Gson's JsonSyntaxException for a bad body; whatever was
                    // stored in AppData before the failure stays.
                    AppData.stickerCache = new AppData.StickerCache(catalogue.items, catalogue.topics);
                    AppData.adConfig = new app.cut.eraser.common.AdConfig();
                    AppData.adConfig.url = catalogue.adsUrl;
                    // The house-ad rows: from the first ad position, one every ad interval, within the items.
                    for (int i = AppData.adConfig.getFirstAdPosition(); i < catalogue.items.size(); i += AppData.adConfig.getAdInterval())
                        AppData.stickerCache.getAdItems().put(i, new NativeAdItem(null));
                } catch (RuntimeException e) {
                    Logger.log("catalogue not read: " + e);
                }
                // Called on both paths, so the config request runs even when the catalogue fails.
                fetchConfig();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                Logger.log("catalogue not loaded: " + error);
                fetchConfig();
            }
        });
    }

    /** The app's block in the config is the one under its package name. */
    public void fetchConfig() {
        AdManager.request(context, serverUrl + "config.json", null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                JSONArray items;
                try {
                    items = new JSONArray(body);
                } catch (JSONException e) {
                    // A body that is not a JSON array still sends a status broadcast, with false
                    // and 0.
                    AdConfig.broadcastStatus(context, false, 0);
                    return;
                }
                AppData.launchState = AdConfig.parseUpdateStatus(context, items, context.getPackageName(), versionCode());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                // On a network failure nothing is broadcast and launchState keeps its previous
                // value.
                Logger.log("config not loaded: " + error);
            }
        });
    }

    public int versionCode() {
        try {
            // Reads the int versionCode field; the method returns 0 when the lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
