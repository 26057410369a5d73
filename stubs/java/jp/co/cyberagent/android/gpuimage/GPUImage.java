// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage of GPUImage for Android 1.x
// (jp.co.cyberagent.android.gpuimage:gpuimage-library, flat 1.x package layout). The real class
// renders through OpenGL ES, which a desktop JVM (Robolectric) does not have; this stand-in keeps
// the real names and lets each filter do its work on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/** Holds one image and one filter; hands out the filtered image as a new bitmap. */
public class GPUImage {
    private final Context context;
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap currentBitmap;

    public GPUImage(Context context) {
        // Unlike the real GPUImage, no OpenGL ES 2.0 support check is made here, so construction
        // never throws IllegalStateException.
        this.context = context;
    }

    public void setImage(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * A new ARGB_8888 bitmap the size of the image set with {@link #setImage}, with the filter
     * applied; null while no image is set. The image itself is left unchanged.
     */
    public Bitmap getBitmapWithFilterApplied() {
        if (currentBitmap == null) {
            return null;
        }
        return filter.apply(currentBitmap);
    }
}
