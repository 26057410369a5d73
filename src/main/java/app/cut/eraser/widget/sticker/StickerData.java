/*
 * Holds the placement SkewView reads: a public offset and a matrix kept by reference.
 */
package app.cut.eraser.widget.sticker;

import android.graphics.Matrix;

/**
 * Where a sticker's bitmap is drawn: through the canvas matrix, at the offset left/top.
 */
public class StickerData {
    public float left, top;
    /**
     * The same object the caller passed in; changes made through getCanvasMatrix change this data.
     */
    private final Matrix canvasMatrix;

    public StickerData(Matrix canvasMatrix) {
        this.canvasMatrix = canvasMatrix;
    }

    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }
}
