/*
 * Builds the watermark choices from whatever files ship in the assets watermark folder, so adding
 * a file adds a choice.
 */
package app.cut.eraser.utils;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.cut.eraser.ui.model.FrameItem;

public class WatermarkLoader {

    /**
     * The watermark styles bundled under assets/watermark, one asset item each, in listing order.
     * A read error gives an empty list.
     */
    public static List<FrameItem> load(Activity activity) {
        List<FrameItem> items = new ArrayList<>();
        try {
            for (String name : activity.getAssets().list("watermark")) {
                // Names come back relative to the folder; the prefix makes a path from the assets
                // root.
                items.add(new FrameItem(-1, "watermark/" + name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return items;
    }
}
