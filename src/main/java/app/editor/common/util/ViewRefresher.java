/*
 * Two static helpers for the home activity. refreshViews sets immersive flags on the window's
 * decor view. resetViews first removes the collage panel it finds through DialogUtils, then calls
 * refreshViews.
 */
package app.editor.common.util;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.cut.eraser.utils.DialogUtils;
import app.editor.common.fragment.GalleryFragment;

/**
 * Puts the home screen back the way it shows when the user comes back to it.
 */
public class ViewRefresher {

    /**
     * Full screen again (status and navigation bars hidden until swiped in), as a dialog, a panel
     * or another screen may have brought the bars back.
     */
    public static void refreshViews(Activity activity) {
        // IMMERSIVE_STICKY shows the bars only briefly after a swipe, and LAYOUT_STABLE keeps the
        // content from jumping as they come and go.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Back from the collage editor: the collage panel is closed, so the home list shows.
     */
    public static void resetViews(Activity activity) {
        // The cast needs a FragmentActivity. When no panel is found, only the bars are reset.
        GalleryFragment galleryFragment = DialogUtils.findGalleryFragment((FragmentActivity) activity);
        if (galleryFragment != null) {
            galleryFragment.dismissGallery();
        }
        refreshViews(activity);
    }
}
