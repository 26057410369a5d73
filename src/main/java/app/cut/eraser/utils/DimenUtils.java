/*
 * Small static helpers for starting activities, showing short toasts, converting dp to pixels,
 * hiding the keyboard through ViewUtils, and reading or writing ints in the default shared
 * preferences.
 */
package app.cut.eraser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class DimenUtils {

    public static void launchActivity(Context context, Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        // All entries of the bundle are copied into the intent as extras.
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void openActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rounded to the nearest pixel: 8 dp at density 2.625 gives 21.
     */
    public static int dpToPx(Context context, float dp) {
        // Example: 10 dp at density 1.5 gives 15.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void closeKeyboard(Activity activity) {
        ViewUtils.hideKeyboard(activity);
    }

    /**
     * Read from the app's default preferences.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        // Returns defaultValue when the key has never been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void saveInt(Context context, String key, int value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getInt right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
