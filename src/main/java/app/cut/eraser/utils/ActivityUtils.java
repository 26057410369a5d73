/*
 * Walks the activity's content view tree depth-first and clears each view's background callback
 * and each ImageView's drawable. This drops the references those views hold to drawables, and the
 * drawables' references back to the views.
 */
package app.cut.eraser.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ActivityUtils {

    /**
     * Lets go of the pictures and listeners the screen's views still hold, so they can be freed
     * before the screen itself is.
     */
    public static void release(Activity activity) {
        // The content frame holds the layout given to setContentView, so only the app's own views
        // are walked.
        View root = activity.findViewById(android.R.id.content);
        if (root != null) {
            releaseView(root);
        }
    }

    private static void releaseView(View view) {
        if (view.getBackground() != null) {
            // Clearing the callback stops the drawable from holding a reference to the view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion reaches every level of nested groups.
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseView(group.getChildAt(i));
            }
        }
    }
}
