/*
 * Builds a fit-and-centre matrix for drawing a bitmap inside an area of a given size.
 */
package app.cut.eraser.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class MatrixUtils {

    /**
     * A matrix that scales the bitmap to fit inside width x height, keeping its aspect ratio, and
     * centres it there. A 1000x500 bitmap in a 500x1000 area is scaled by 0.5 and moved down by
     * 375.
     */
    public static Matrix fitToScreen(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The smaller ratio is the tighter side, so one dimension fills the area exactly and the
        // other is left with equal margins.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        matrix.postScale(scale, scale);
        // postTranslate comes after postScale, so the offsets are in area pixels, measured on the
        // scaled size.
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2.0F, (height - bitmap.getHeight() * scale) / 2.0F);
        return matrix;
    }
}
