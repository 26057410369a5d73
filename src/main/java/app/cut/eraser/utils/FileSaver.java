/*
 * Save-location and premium helpers. prepareStorage makes the save folder only when canSave
 * reports mounted external storage and a granted write permission. isPremiumUser returns a static
 * flag that is false unless setPremiumUserForTest changes it.
 */
package app.cut.eraser.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.io.File;

/**
 * Where edited pictures are saved (external storage plus R.string.directory), and whether the user
 * has bought premium. The premium answer is a stand-in for the billing service, which cannot be had
 * here: it is always unpaid unless a test sets it.
 */
public class FileSaver {

    /**
     * No billing service is connected, so the user counts as unpaid. Only a test sets it.
     */
    private static boolean premiumUser = false;

    /**
     * Creates the folder pictures are saved to, when storage can be written.
     */
    public static void prepareStorage(Context context) {
        if (canSave(context)) {
            // The resource string is appended to the storage root as it is, with no separator
            // added.
            File directory = new File(Environment.getExternalStorageDirectory().toString() + context.getString(R.string.directory));
            directory.mkdirs();
        }
    }

    /**
     * External storage must be mounted and the write permission granted.
     */
    public static boolean canSave(Context context) {
        // Both checks must pass. A missing permission alone gives false even when storage is
        // mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPremiumUser(Context context) {
        // The context is not read, and the answer is the static flag.
        return premiumUser;
    }

    @VisibleForTesting
    public static void setPremiumUserForTest(boolean premium) {
        premiumUser = premium;
    }
}
