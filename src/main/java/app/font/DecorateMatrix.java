/*
 * A Matrix subtype with no extra state; the copy constructor starts from the values of src.
 */
package app.font;

import android.graphics.Matrix;

/**
 * The on-screen transform of one decoration (sticker or text).
 */
public class DecorateMatrix extends Matrix {

    public DecorateMatrix() {
    }

    public DecorateMatrix(Matrix src) {
        super(src);
    }
}
