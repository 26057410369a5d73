/*
 * Decodes assets and files with sampling in two passes. The first pass reads only the picture's
 * size, sampleSize picks a power-of-two reduction from it, and the second pass decodes at that
 * sample.
 */
package app.cut.eraser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    /**
     * Decodes an asset. maxSize bounds the longer side by halving while it is too large; -1 keeps
     * the full size. Returns null when the asset is missing or not a picture.
     */
    public static Bitmap loadAssetBitmap(Context context, String path, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream bounds = context.getAssets().open(path);
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();
            // The sample size must be set before inJustDecodeBounds is cleared and the real decode
            // runs.
            options.inSampleSize = sampleSize(options, maxSize);
            options.inJustDecodeBounds = false;
            // The asset is opened again because the bounds pass has already consumed the first
            // stream.
            InputStream stream = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * As loadAssetBitmap, for a file path.
     */
    public static Bitmap loadFileBitmap(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass decode as the asset version, reading the file by path each time.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Doubles the sample until the longer side, divided with integer division, fits. For 4000x3000
     * with maxSize 1024: 4000, then 2000, then 1000, which fits, so the sample is 4. A maxSize of
     * 0 or less keeps 1.
     */
    private static int sampleSize(BitmapFactory.Options options, int maxSize) {
        int sample = 1;
        if (maxSize > 0) {
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
                sample *= 2;
            }
        }
        return sample;
    }
}
