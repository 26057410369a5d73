/*
 * Shared static screen size. It starts from the system display metrics when the class loads and is
 * refreshed by applyFullScreen. The list-height helper derives from the width, and getHeight reads
 * the height.
 */
package app.cut.eraser.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size in pixels. It starts from the system's display metrics and is read again from the
 * activity in applyFullScreen.
 */
public class ScreenSize {
    /**
     * System metrics are not tied to any activity, so these may differ from an activity's own
     * until applyFullScreen runs.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    /**
     * Hides the status bar and keeps the activity's screen size.
     */
    public static void applyFullScreen(Activity activity) {
        // The full-screen flag is set before the size is read again from the activity's resources.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Height of the five-column material grid: two rows of square cells, so a 1080 px wide screen
     * gives 432.
     */
    public static int getListHeight() {
        // Division comes first, so a 1083 px wide screen also gives 216 * 2 = 432.
        return screenWidth / 5 * 2;
    }

    public static int getHeight() {
        return screenHeight;
    }
}
