/*
 * Static helpers shared by the editor screens: loading photos upright and at a workable size,
 * choosing where work files live and how they are handed to other apps, sizing pictures to the
 * memory the system grants, and small view tasks such as tinting, hiding the keyboard and
 * converting units. Nothing is kept between calls, so each method stands alone; rotateBitmap
 * builds on readOrientation and the two scaling methods share scaleToWidth.
 */
package app.cut.eraser.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class ViewUtils {

    /**
     * Strongest sticker blur, reached at seek bar progress 100.
     */
    public static final float MAX_BLUR_RADIUS = 25f;

    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270) that the photo's EXIF asks for. A picture
     * with no file path (one a provider hands over) cannot be read either.
     */
    public static int readOrientation(String path) throws IOException {
        // A null path is reported as a missing file, so callers handle it through the same
        // IOException as an unreadable one.
        if (path == null)
            throw new FileNotFoundException("no file path");
        ExifInterface exif = new ExifInterface(path);
        // A photo without the tag reads as normal; mirrored and transposed values fall through to
        // 0 as well, so only pure rotations are undone.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
            return 90;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
            return 180;
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
            return 270;
        return 0;
    }

    /**
     * Turns the bitmap by orientation degrees. With 0, the rotation is read from the EXIF of the
     * file at path, so an unread orientation still gives an upright picture.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path, int orientation) {
        if (bitmap == null)
            return null;
        int degrees = orientation;
        // A non-zero orientation from the caller wins. The EXIF is read only for 0 with a path,
        // and a read failure leaves degrees at 0, so the bitmap comes back unturned.
        if (degrees == 0 && path != null) {
            try {
                degrees = readOrientation(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Multiples of 360, including 0 and -360, return the same instance rather than a copy, so
        // a caller must not recycle the input expecting a new bitmap.
        if (degrees % 360 == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filtered copy swaps width and height for 90 and 270: a 400 x 300 picture becomes 300
        // x 400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales a narrow bitmap up to 500 px wide, keeping its ratio: 400 x 300 gives 500 x 375.
     */
    public static Bitmap enlargeBitmap(Bitmap bitmap) {
        return scaleToWidth(bitmap, 500);
    }

    /**
     * Scales a wide bitmap down to 1500 px wide, keeping its ratio: 2000 x 1000 gives 1500 x 750.
     */
    public static Bitmap shrinkBitmap(Bitmap bitmap) {
        return scaleToWidth(bitmap, 1500);
    }

    private static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // The width is set whatever the input width, so the caller chooses enlarge or shrink; the
        // float division keeps the ratio before rounding.
        int height = Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * A file named name + suffix in folder under the app's external files directory (its internal
     * files directory when there is no external storage). The folder is created when missing.
     */
    public static File createTempFile(String name, Context context, String folder, String suffix) {
        File base = context.getExternalFilesDir(null);
        if (base == null)
            base = context.getFilesDir();
        File directory = new File(base, folder);
        // mkdirs fails quietly when the folder exists; the file itself is only named here, not
        // created.
        directory.mkdirs();
        return new File(directory, name + suffix);
    }

    /**
     * A file:// Uri when asFile is true (its getPath() is the file's path), else a content:// Uri
     * from the app's FileProvider that other apps may be granted (API 24 on).
     */
    public static Uri getFileUri(Context context, File file, boolean asFile) {
        // Below Android 7.0 a file Uri is returned even when asFile is false.
        if (asFile || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return Uri.fromFile(file);
        // The authority is the package name plus ".fileprovider", which must match a provider
        // declared for this app; otherwise FileProvider throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Longest side, in pixels, for each of count pictures held at once: maxSide, lowered so that
     * count ARGB_8888 squares of that side fit in a quarter of the app's memory class. With 256 MB
     * and one picture the bound stays 1500; with 16 MB it drops to 1024.
     */
    public static int calculateMaxSize(Context context, int count, float maxSide) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes; a quarter of it, in bytes, is the budget.
        long bytes = manager.getMemoryClass() * 1024L * 1024L / 4;
        // Four bytes per ARGB_8888 pixel, shared among count pictures, and the square root gives a
        // side. With 64 MB and count 4: 16777216 / 4 / 4 = 1048576, side 1024. A count of 0 or
        // less counts as 1.
        int side = (int) Math.sqrt(bytes / 4.0 / Math.max(count, 1));
        return (int) Math.min(maxSide, side);
    }

    /**
     * Longest side of a saved picture: maxSize, or less when memory is short.
     */
    public static int getOutputSize(Context context, int maxSize) {
        return calculateMaxSize(context, 1, maxSize);
    }

    public static boolean isInstalled(String packageName) {
        try {
            // Flag 0 asks for the bare package info; a NameNotFoundException means the package is
            // absent.
            AppData.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's store page, in the web browser when no store app is installed.
     */
    public static void openStore(String packageName, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No app handles the store scheme, so the same listing opens as a web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies a window token, so the call still reaches
        // this window's keyboard.
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Decided by the extension, ignoring case: png, jpg, jpeg and webp.
     */
    public static boolean isImageFile(String name) {
        // Locale.US keeps lowercasing stable on devices whose locale maps letters differently,
        // such as the Turkish dotted I.
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp");
    }

    /**
     * True when a dot follows the first character: "a.png" has one, "frames" and ".nomedia" do
     * not.
     */
    public static boolean hasExtension(String name) {
        return name.lastIndexOf('.') > 0;
    }

    public static boolean isEmpty(String text) {
        // True for null as well as for the empty string.
        return TextUtils.isEmpty(text);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 gives 27.5, so 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void setupTabLayout(TabLayout tabLayout, Context context) {
        int accent = ContextCompat.getColor(context, R.color.foundation_accent);
        // Unselected tabs use the normal text colour; the selected tab's text and its indicator
        // share the accent.
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.foundation_text_normal), accent);
        tabLayout.setSelectedTabIndicatorColor(accent);
    }

    public static void tintSeekBar(Activity activity, SeekBar seekBar) {
        int accent = ContextCompat.getColor(activity, R.color.foundation_accent);
        // SRC_IN keeps each drawable's shape and replaces its colour; a seek bar may have no
        // thumb.
        seekBar.getProgressDrawable().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        if (seekBar.getThumb() != null)
            seekBar.getThumb().setColorFilter(accent, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Seek bar progress 0..100 to a blur radius 0..25: 40 gives 10.
     */
    public static float progressToBlurRadius(int progress) {
        return progress * MAX_BLUR_RADIUS / 100f;
    }

    /**
     * The inverse of progressToBlurRadius, rounded: 10 gives 40.
     */
    public static int blurToProgress(int radius) {
        return Math.round(radius * 100f / MAX_BLUR_RADIUS);
    }

    /**
     * Tells listeners inside the app, through a local broadcast, that a frame was put on the
     * picture.
     */
    public static void notifyFrameApplied(Context context) {
        // Only receivers registered with LocalBroadcastManager for this same action string, in
        // this process, get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("frame-applied-broadcastintent"));
    }

    /**
     * A folder in the app's files directory: "/f/" holds frames and "/s/" stickers, beside "/bg/"
     * for backgrounds.
     */
    public static File getStorageDir(Context context, String folder, String name) {
        // The path is joined as text, so folder must begin and end with a slash, as in files dir +
        // "/s/" + "cats". Nothing is created on disk.
        return new File(context.getFilesDir().getAbsolutePath() + folder + name);
    }

    /**
     * Sticker folders are plain names: not hidden and without an extension.
     */
    public static boolean isStickerFolder(String name) {
        // "cats" qualifies; ".thumbs" and "cats.zip" do not.
        return !name.startsWith(".") && !hasExtension(name);
    }
}
