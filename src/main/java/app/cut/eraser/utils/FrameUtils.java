/*
 * Holds the shared thumbnail cache for the background and frame lists. It is sized in bytes, and
 * initialize replaces it with a new empty one.
 */
package app.cut.eraser.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class FrameUtils {

    /**
     * Thumbnails of the background and frame lists, by path, so scrolling does not decode them
     * again.
     */
    public static LruCache<String, Bitmap> thumbnails;

    /**
     * Starts an empty thumbnail cache; the background list calls this each time it is built, so
     * thumbnails of packs that changed since are read again.
     */
    public static void initialize() {
        // The cache stays null until initialize runs. The limit is 4 MiB of pixel data, so a
        // 200x200 ARGB_8888 thumbnail takes 160000 bytes and about 26 fit before the least
        // recently used are evicted.
        thumbnails = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bitmap sizes are counted in bytes to match the byte limit.
                return value.getByteCount();
            }
        };
    }
}
