/*
 * Builds and shows a platform AlertDialog from a message, a positive button label and two flags,
 * all in one static call.
 */
package app.editor.common.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertHelper {

    /**
     * A null title shows no title. The positive button runs listener; with showCancel a cancel
     * button only closes the dialog.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String positive,
                                         boolean cancelable, boolean showCancel, DialogInterface.OnClickListener listener) {
        // With cancelable false, neither back nor a touch outside closes the dialog, so only a
        // button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, listener);
        if (title != null)
            builder.setTitle(title);
        // The cancel button uses the platform's localised Cancel label.
        if (showCancel)
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.show();
    }
}
