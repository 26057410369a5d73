/*
 * Works out one scale factor from the box and the bitmap, then returns a new filtered bitmap of
 * that size.
 */
package f.c.a.n;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to fit a box.
 */
public class BitmapScaler {

    /**
     * Keeps the aspect ratio: the result is as large as fits in maxWidth x maxHeight, so one side
     * equals the box. Example: 400x300 in 1080x1620 gives 1080x810.
     */
    public static Bitmap resizeToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio wins, so the image can be enlarged as well as shrunk.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Rounding can bring a very thin side down to 0, which createScaledBitmap rejects, so each
        // side is at least 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
