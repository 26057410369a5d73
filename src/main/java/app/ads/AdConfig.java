/*
 * Reads a JSON array of ad-config entries and applies the block keyed by the app's package name
 * and the "common" block: an update code, ad IDs, the ad-type list, the secondary-ads setup and
 * the global ad-enabled flag. parseUpdateStatus is the entry point. It scans every entry, writes
 * ad IDs as soon as it meets the app block, and collects the other values into locals (ints use -1
 * for unset, 0 and 1 otherwise). It then applies them in the order saveAdLists, clearSaIfNeeded,
 * applyAdFlags. Each apply step prefers the app-specific value over the common one. It ends by
 * broadcasting a status intent that AdStatusReceiver turns into callbacks.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.monetize.AdSettings;
import app.monetize.SecondaryAds;
import photoframe.config.Prefs;

/**
 * Parses and applies the ad-config JSON.
 */
public class AdConfig {

    /** Reads the "ads_list" array of the object at {@code key}; null on a JSON error. */
    public static List<String> parseAdList(JSONObject root, String key) {
        try {
            // getJSONObject and getJSONArray throw JSONException when the key is missing or has
            // the wrong type, so a null result means no block or no "ads_list", while an empty
            // array yields an empty list.
            JSONObject block = root.getJSONObject(key);
            JSONArray arr = block.getJSONArray("ads_list");
            List<String> list = new ArrayList<>();
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    // optString turns non-string elements into their string form, so a numeric 5
                    // becomes "5".
                    list.add(arr.optString(i));
                }
            }
            return list;
        } catch (JSONException e) {
            // After logging, control falls through to the null return below.
            e.printStackTrace();
        }
        return null;
    }

    /** Persist the ad-type list to SharedPreferences. */
    public static void saveAdTypes(Context context, List<String> adTypes) {
        // An empty list writes nothing, so a previously stored list survives; a null list would
        // throw here, and saveAdLists only passes non-empty lists.
        if (adTypes.size() > 0) {
            // Gson writes the list as a JSON array string, e.g. ["am","sa"].
            String json = new Gson().toJson(adTypes);
            SharedPreferences prefs = context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ad_type_list", json);
            editor.apply();
        }
    }

    /**
     * Sets global ad-enabled state based on hide_ad_home flags already parsed.
     * The app-specific flag wins over the common one; -1 means not set.
     */
    public static void applyAdFlags(int hide_ad_home, int hide_ad_home_common) {
        // Example: hide_ad_home -1 and hide_ad_home_common 0 reach the last branch and disable
        // ads. If both are -1, AdState is left untouched.
        AdState state = AdState.getInstance();
        if (hide_ad_home == 1) {
            state.setEnabled(true);
        } else if (hide_ad_home == 0) {
            state.setEnabled(false);
        } else if (hide_ad_home_common == 1) {
            state.setEnabled(true);
        } else if (hide_ad_home_common == 0) {
            state.setEnabled(false);
        }
    }

    /**
     * Removes "sa" from the ad types when disable_sa is set, otherwise sets the secondary ads up.
     * The app-specific flag wins over the common one; -1 means not set.
     */
    public static void clearSaIfNeeded(Context context, int disable_sa, int disable_sa_common) {
        // When the flag resolves to 1, "sa" is removed from the list returned by getAdTypes. That
        // list was already serialized to preferences by saveAdLists, so the stored JSON is not
        // changed by this removal.
        if (disable_sa == 1) {
            if (!AdSettings.getInstance().hasAdTypes()) return;
            AdSettings.getInstance().getAdTypes().remove("sa");
        } else if (disable_sa == 0) {
            // A resolved 0 sets up secondary ads instead; with both flags -1 neither action runs.
            SecondaryAds.init(context);
        } else if (disable_sa_common == 1) {
            if (!AdSettings.getInstance().hasAdTypes()) return;
            AdSettings.getInstance().getAdTypes().remove("sa");
        } else if (disable_sa_common == 0) {
            SecondaryAds.init(context);
        }
    }

    /**
     * Persists ad IDs to SharedPreferences.
     */
    public static void saveAdIds(Context context,
            String am_ba, String am_in, String am_vi, String am_na,
            String fb_ba, String fb_re, String fb_in, String fb_vi, String fb_na,
            String sa_id) {

        // Each ID is written through its own editor and apply call, all into the same Prefs.NAME
        // file.
        context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE).edit().putString("am_ba", am_ba).apply();
        context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE).edit().putString("am_in", am_in).apply();
        context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE).edit().putString("am_na", am_na).apply();
        context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE).edit().putString("am_vi", am_vi).apply();

        context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE).edit().putString("fb_ba", fb_ba).apply();
        context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE).edit().putString("fb_in", fb_in).apply();
        context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE).edit().putString("fb_na", fb_na).apply();
        context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE).edit().putString("fb_re", fb_re).apply();
        // Stores null whatever fb_vi holds; putString with a null value removes the key.
        context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE).edit().putString("fb_vi", null).apply();

        context.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE).edit().putString("sa_id", sa_id).apply();
    }

    /**
     * Applies and stores the ad-type list, preferring the app-specific list over the common one.
     */
    public static void saveAdLists(Context context,
            List<String> appAdTypes, List<String> commonAdTypes) {
        // Example: an empty app list and a common list of ["am"] select the common list. If both
        // are null or empty, AdSettings and preferences are left as they were.
        if (appAdTypes != null && appAdTypes.size() > 0) {
            AdSettings.getInstance().setAdTypes(appAdTypes);
            saveAdTypes(context, appAdTypes);
        } else if (commonAdTypes != null && commonAdTypes.size() > 0) {
            AdSettings.getInstance().setAdTypes(commonAdTypes);
            saveAdTypes(context, commonAdTypes);
        }
    }

    /** Persists ad IDs from the inner JSONObject for {@code key} and hands them to the ad settings. */
    public static void parseAdIds(Context context, JSONObject root, String key) {
        try {
            // A missing block throws and nothing is saved. optString returns "" for absent fields,
            // so missing IDs overwrite stored values with empty strings.
            JSONObject block = root.getJSONObject(key);

            String am_ba = block.optString("am_ba");
            String am_in = block.optString("am_in");
            String am_vi = block.optString("am_vi");
            String am_na = block.optString("am_na");

            String fb_ba = block.optString("fb_ba");
            String fb_in = block.optString("fb_in");
            String fb_re = block.optString("fb_re");
            String fb_na = block.optString("fb_na");

            String sa_id = block.optString("sa_id");

            // The null in the fb_vi position matches saveAdIds' parameter order (fb_ba, fb_re,
            // fb_in, fb_vi, fb_na).
            saveAdIds(context,
                    am_ba, am_in, am_vi, am_na,
                    fb_ba, fb_re, fb_in, null, fb_na,
                    sa_id);
            AdSettings.getInstance().setAdIds(context,
                    am_ba, am_in, am_vi, am_na,
                    fb_ba, fb_re, fb_in, null, fb_na,
                    sa_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts whether processing succeeded (status 1) or failed (status 2),
     * together with the update_app code.
     */
    public static void broadcastStatus(Context context, boolean done, int updateApp) {
        // Receivers must register for this action. AdStatusReceiver maps status 1 to onEnabled and
        // status 2 to onDisabled.
        Intent intent = new Intent();
        intent.setAction("com.frmart.photoframe.PROCESS_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("status",    done ? 1 : 2);
        intent.putExtra("update_app", updateApp);
        context.sendBroadcast(intent);
    }

    /**
     * Walks the config items, applies the block for {@code packageName} and the "common" block,
     * and broadcasts the result.
     *
     * @param context       Application or Activity context.
     * @param items         JSONArray of ad-config items.
     * @param packageName  Key of the app-specific block.
     * @param currentVersion The app's current version code.
     * @return The {@code update_app} int sent in the broadcast (0/1/2).
     */
    public static int parseUpdateStatus(Context context,
            JSONArray items, String packageName, int currentVersion) {

        // With a null array the method returns 0 without sending any broadcast.
        int update_app = 0;

        if (items == null) return update_app;

        List<String> appAdTypes    = null;
        List<String> commonAdTypes = null;

        // -1 marks a flag not found in any block, letting the apply steps fall back to the common
        // value.
        int hide_ad_home        = -1;
        int hide_ad_home_common = -1;
        int disable_sa          = -1;
        int disable_sa_common   = -1;

        try {
            // If several entries carry the package key, the later block overwrites the flags, the
            // list and update_app, and its IDs are persisted again.
            for (int i = 0; i < items.length(); i++) {
                JSONObject entry = items.getJSONObject(i);
                Iterator<String> keys = entry.keys();

                while (keys.hasNext()) {
                    String key = keys.next();

                    // Keys that match neither the package name nor "common" are skipped.
                    if (key.equals(packageName)) {
                        // version/status check; 0 unless a newer version has status 1 or 2
                        update_app = 0;
                        try {
                            JSONObject item = entry.getJSONObject(key);
                            // getInt throws when a field is missing. The inner catch then leaves
                            // update_app at 0, and ad processing continues.
                            int status     = item.getInt("status");
                            int versionNum = item.getInt("version_code");
                            // Example: version_code 12, currentVersion 10 and status 2 give 2;
                            // status 1 gives 1; version_code 10 gives 0 whatever the status.
                            if (versionNum > currentVersion) {
                                if      (status == 1) update_app = 1;
                                else if (status == 2) update_app = 2;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A code of 2 broadcasts success and returns at once. The app block's IDs,
                        // flags and lists are not processed, and nothing collected from earlier
                        // entries is applied.
                        if (update_app == 2) {
                            broadcastStatus(context, true, update_app);
                            return update_app;
                        }

                        parseAdIds(context, entry, key);

                        // A missing or non-boolean "disable_sa" resets the flag to -1, which makes
                        // it fall back to the common value.
                        try { disable_sa = entry.getJSONObject(key).getBoolean("disable_sa") ? 1 : 0; }
                        catch (JSONException e) { e.printStackTrace(); disable_sa = -1; }

                        // Null when the block has no "ads_list"; saveAdLists then falls back to
                        // the common list.
                        appAdTypes = parseAdList(entry, key);

                        try { hide_ad_home = entry.getJSONObject(key).getBoolean("hide_ad_home") ? 1 : 0; }
                        catch (JSONException e) { e.printStackTrace(); hide_ad_home = -1; }

                    } else if (key.equals("common")) {
                        // The common block is read the same way. If it sits in the same entry as
                        // the app block, both are handled because every key is visited.
                        commonAdTypes = parseAdList(entry, "common");

                        try { disable_sa_common = entry.getJSONObject("common").getBoolean("disable_sa") ? 1 : 0; }
                        catch (JSONException e) { e.printStackTrace(); disable_sa_common = -1; }

                        // key equals "common" in this branch, so this reads the same block as the
                        // lines above.
                        try { hide_ad_home_common = entry.getJSONObject(key).getBoolean("hide_ad_home") ? 1 : 0; }
                        catch (JSONException e) { e.printStackTrace(); hide_ad_home_common = -1; }
                    }
                }
            }

            // The list is applied before clearSaIfNeeded so that any "sa" removal acts on the list
            // just chosen.
            saveAdLists(context, appAdTypes, commonAdTypes);
            clearSaIfNeeded(context, disable_sa, disable_sa_common);
            applyAdFlags(hide_ad_home, hide_ad_home_common);

            update_app = (update_app == -1) ? 0 : update_app;
            broadcastStatus(context, true, update_app);
            return update_app;
        } catch (Exception e) {
            // Any exception in the loop or the apply steps sends status 2 with the update code
            // reached so far, e.g. when an array element is not a JSON object.
            broadcastStatus(context, false, update_app);
            return update_app;
        }
    }
}
