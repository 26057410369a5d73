/*
 * Draws one TextStickerModel through the transform kept in the DecorateView base's data matrix.
 * That matrix is seeded from the model's canvas matrix and written back by getTextData. Hit
 * testing uses the same textBounds as drawing.
 */
package app.cut.eraser.widgets.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.garreza.photo.widgets.textsticker.DecorateView;

/**
 * A text decoration on the photo: moved with one finger, scaled and turned with two.
 */
public class TextDecorateView extends DecorateView {
    private final TextStickerModel textData;

    public TextDecorateView(Context context, TextStickerModel textData) {
        super(context);
        this.textData = textData;
        data.getMatrix().set(textData.getCanvasMatrix());
    }

    /**
     * The model with the canvas matrix of where the text now stands.
     */
    public TextStickerModel getTextData() {
        textData.getCanvasMatrix().set(data.getMatrix());
        return textData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore keep the text's matrix from reaching anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.concat(data.getMatrix());
        DecorateManager.drawText(canvas, textData, getWidth());
        canvas.restore();
    }

    /**
     * Touches beside the text go on to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Matrix inverse = new Matrix();
            float[] p = {event.getX(), event.getY()};
            // A matrix that cannot be inverted gives no point to test, so the touch is refused.
            if (!data.getMatrix().invert(inverse)) {
                return false;
            }
            inverse.mapPoints(p);
            RectF bounds = DecorateManager.textBounds(textData, getWidth());
            if (!bounds.contains(p[0], p[1])) {
                // Refusing the down gives up the whole gesture; later events of an accepted
                // gesture skip this test.
                return false;
            }
        }
        return onTransformTouch(event);
    }
}
