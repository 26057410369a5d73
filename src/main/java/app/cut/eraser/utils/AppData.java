/*
 * Process-wide static state that many screens share. init must run at app start, because
 * NetworkUtils reads appContext. The remote config and catalogue fetches fill launchState,
 * stickerCache and adConfig later, so readers must handle their unset values (-1 and null).
 * StickerCache bundles the shop items and their topics with a live map of ad rows that callers
 * fill through getAdItems.
 */
package app.cut.eraser.utils;

import android.content.Context;
import android.graphics.Color;

import app.cut.eraser.ads.NativeAdItem;
import app.cut.eraser.ui.model.FrameItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data shared by the whole app for as long as the process lives.
 */
public class AppData {

    /**
     * -1 until the remote config has answered; then 0 (nothing to do), 1 (an update is offered
     * once) or 2 (an update is required).
     */
    public static int launchState = -1;

    /**
     * The shop catalogue, or null until it has been fetched.
     */
    public static StickerCache stickerCache;

    /**
     * Where the house ads come from, or null until the catalogue has been fetched.
     */
    public static app.cut.eraser.common.AdConfig adConfig;

    /**
     * Application context, kept by init when the app starts.
     */
    public static Context appContext;

    /**
     * Hair colours offered by the hair-colour panel, in list order.
     */
    public static int[] hairColors = {
            Color.rgb(20, 17, 15),
            Color.rgb(59, 36, 24),
            Color.rgb(106, 78, 66),
            Color.rgb(145, 85, 61),
            Color.rgb(165, 107, 70),
            Color.rgb(181, 82, 57),
            Color.rgb(141, 74, 67),
            Color.rgb(222, 188, 153),
            Color.rgb(230, 206, 168),
            Color.rgb(183, 166, 158),
            Color.rgb(113, 99, 90),
            Color.rgb(214, 196, 194)
    };

    public static void init(Context context) {
        // The application context is kept rather than the passed one, so a static reference does
        // not keep an activity alive.
        appContext = context.getApplicationContext();
    }

    /**
     * Items of the shop and the topics they are grouped under.
     */
    public static class StickerCache {
        /**
         * Stored as passed to the constructor, so changes made through getItems are seen by every
         * reader.
         */
        private final List<FrameItem> items;
        private final Set<String> topics;
        /**
         * Native ad rows to show among the items, by place in the list, as the ad config places them.
         */
        private final Map<Integer, NativeAdItem> adItems = new HashMap<>();

        public StickerCache(List<FrameItem> items, Set<String> topics) {
            this.items = items;
            this.topics = topics;
        }

        public List<FrameItem> getItems() {
            return items;
        }

        public Set<String> getTopics() {
            return topics;
        }

        /**
         * The live map is returned, so callers add the ad rows through it. It starts empty.
         */
        public Map<Integer, NativeAdItem> getAdItems() {
            return adItems;
        }
    }
}
