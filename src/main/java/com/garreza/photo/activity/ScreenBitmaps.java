package com.garreza.photo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Decodes a picture file for the screens of this package: halved until its longer side fits
 * maxSize, then turned by the orientation in degrees that the callers read from its EXIF data.
 * Returns null when the file cannot be decoded.
 */
final class ScreenBitmaps {
    // The home screen decodes picked photos at this bound too (calculateMaxSize(.., 1500.0F)).
    static final int MAX_SIZE = 1500;

    private ScreenBitmaps() {
    }

    static Bitmap load(String path, int orientation, int maxSize) {
        if (path == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || orientation % 360 == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
