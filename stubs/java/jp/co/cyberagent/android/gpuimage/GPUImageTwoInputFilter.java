// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter of GPUImage for Android
// 1.x. The real filter feeds a second texture to a blend shader; this one draws the second bitmap
// over the image size on a Canvas and blends the two pixel by pixel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Base of the blend filters: the image is the base layer, {@link #setBitmap} the overlay. */
public abstract class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;

    /**
     * The overlay. Like the real filter, the bitmap itself is kept, not a copy, so pixels drawn into
     * it before the filtered image is read take part in the blend.
     */
    public void setBitmap(Bitmap bitmap) {
        // This stub stores a recycled bitmap and later skips the blend, while the real setBitmap
        // ignores it and keeps the previous overlay.
        this.bitmap = bitmap;
    }

    @Override
    Bitmap apply(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || bitmap.isRecycled()) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // The second texture covers the whole image, so it is stretched to the image size.
        Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(overlay).drawBitmap(bitmap, null, new Rect(0, 0, width, height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] base = new int[width * height];
        int[] over = new int[width * height];
        result.getPixels(base, 0, width, 0, 0, width, height);
        overlay.getPixels(over, 0, width, 0, 0, width, height);
        overlay.recycle();
        for (int i = 0; i < base.length; i++) {
            base[i] = blend(base[i], over[i]);
        }
        result.setPixels(base, 0, width, 0, 0, width, height);
        return result;
    }

    /** Blends one overlay pixel onto one base pixel (both unpremultiplied ARGB). */
    abstract int blend(int base, int overlay);
}
