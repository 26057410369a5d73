// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter of GPUImage for Android 1.x. The
// real base filter is a pass-through OpenGL shader; this one copies the pixels on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/** The pass-through filter and base class of the stand-in filters. */
public class GPUImageFilter {
    public GPUImageFilter() {
    }

    /** Stand-in only (the real work happens in the shader): a filtered copy of {@code source}. */
    Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
