/*
 * Wraps a title-less dialog with a ProgressBar over the activity. show and hide each check the
 * current state, so repeated calls neither stack dialogs nor dismiss one that is not showing.
 */
package app.cut.eraser.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner over the activity that the user cannot dismiss.
 */
public class LoadingIndicator {
    public Activity activity;
    public Dialog dialog;

    public LoadingIndicator(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        // The window background is made transparent so only the spinner is drawn.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Not shown over a finishing activity, and shown only once.
     */
    public void show() {
        // Showing a dialog over a finishing activity could fail, so show does nothing then.
        if (!activity.isFinishing() && !dialog.isShowing())
            dialog.show();
    }

    public void hide() {
        // Dismissing is skipped when nothing is showing, so hide is harmless to call more than
        // once.
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
