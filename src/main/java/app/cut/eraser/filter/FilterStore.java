/*
 * Builds the beauty-filter list in two steps. Callers clear the shared static list, add one item
 * per filter with its source picture, and then call load. load swaps each item's picture for a
 * filtered square thumbnail and hands back a separate list in the order the items were added.
 */
package app.cut.eraser.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import app.cut.eraser.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * Holds the beauty-filter list while it is built, and turns it into thumbnails.
 */
public class FilterStore {
    /**
     * Static and shared, so entries stay across screens until clear runs. Anything left over from
     * an earlier build is thumbnailed again by the next load.
     */
    public static List<FilterItem> items = new ArrayList<>();

    public static void clear() {
        items.clear();
    }

    public static void add(FilterItem item) {
        items.add(item);
    }

    /**
     * Replaces each item's picture with a square thumbnail of it run through the item's filter,
     * and returns the items in the order added.
     */
    public static List<FilterItem> load(Context context) {
        // Thumbnails are square, with this dimension as their side in pixels.
        int size = context.getResources().getDimensionPixelSize(R.dimen.filter_thumb_size);
        for (FilterItem item : items) {
            // extractThumbnail crops the centre of the picture to a square and scales it. The copy
            // gives a mutable ARGB_8888 bitmap for the filter to write into.
            Bitmap thumb = ThumbnailUtils.extractThumbnail(item.bitmap, size, size).copy(Bitmap.Config.ARGB_8888, true);
            item.bitmap = item.filter.processFilter(thumb);
        }
        // A new list is returned, so a later clear does not empty the caller's list. The
        // FilterItem objects themselves are still shared with items.
        return new ArrayList<>(items);
    }
}
