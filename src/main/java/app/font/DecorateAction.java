/*
 * Pairs a decoration's live screen matrix with a photo-relative copy that applyMatrix rebuilds on
 * demand. Both are final objects handed out by reference, so callers change them in place.
 */
package app.font;

import android.graphics.Matrix;

/**
 * The placement of one decoration. The matrix is where it is drawn on the screen; the base matrix
 * is the same placement taken back out of the photo's transform, so the host can put the
 * decoration back in step when the photo is moved (base, then the photo's transform).
 */
public class DecorateAction {
    private final DecorateMatrix matrix = new DecorateMatrix();
    private final Matrix baseMatrix = new Matrix();

    /**
     * Keeps the placement relative to the photo: base = matrix followed by the inverse of the
     * photo's transform. A transform that cannot be inverted leaves the base as it was.
     */
    public void applyMatrix(Matrix transform) {
        Matrix inverse = new Matrix();
        // E.g. a photo transform that scales by 2 has an inverse that scales by 0.5, so a
        // decoration at screen x 100 gets base x 50, and 50 times 2 gives 100 again. A zero scale
        // cannot be inverted and keeps the old base.
        if (transform.invert(inverse)) {
            baseMatrix.set(matrix);
            baseMatrix.postConcat(inverse);
        }
    }

    public DecorateMatrix getMatrix() {
        return matrix;
    }

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }
}
