/*
 * Shows a sticker's picture at its place on screen and lets the user drag its four corners into a
 * perspective skew. The constructor maps the picture's corners through the sticker's matrix into
 * view coordinates. The corners array holds the live positions: onTouchEvent changes it, and
 * onDraw and getSourceBitmap read it. onDraw fits the picture to those corners on screen, while
 * getSourceBitmap maps them back into the picture's own space to render the result at picture
 * scale.
 */
package app.cut.eraser.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Skews a sticker by its corners: the picture is shown where the sticker is, with a handle on
 * each corner; dragging a handle pulls that corner and the picture follows it in perspective.
 */
public class SkewView extends View {

    private final Bitmap bitmap;
    private final Matrix stickerMatrix = new Matrix();
    /**
     * The picture's own corners in the order top-left, top-right, bottom-right, bottom-left, each
     * as x then y; start and corners keep the same order.
     */
    private final float[] source;
    private final float[] start = new float[8];
    private final float[] corners = new float[8];
    private final Matrix drawMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    /**
     * Index in corners of the grabbed handle's x (0, 2, 4 or 6), or -1 while none is held.
     */
    private int dragged = -1;

    public SkewView(Context context, SavedSticker sticker, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        StickerData data = sticker.getStickerData();
        stickerMatrix.set(data.getCanvasMatrix());
        // The bitmap is drawn at left/top before the canvas matrix applies, so the offset goes
        // first.
        stickerMatrix.preTranslate(data.left, data.top);
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        source = new float[]{0, 0, w, 0, w, h, 0, h};
        stickerMatrix.mapPoints(start, source);
        System.arraycopy(start, 0, corners, 0, 8);
        // 12dp in pixels, e.g. 24 px at density 2.
        handleRadius = 12.0F * context.getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.WHITE);
        handlePaint.setShadowLayer(2.0F, 0.0F, 0.0F, Color.BLACK);
    }

    /**
     * The picture with the current skew, cut to the skewed outline's bounds.
     */
    public Bitmap getSourceBitmap() {
        Matrix inverse = new Matrix();
        // Brings the dragged corners from screen space back into the picture's unscaled space, so
        // the result keeps the picture's resolution.
        stickerMatrix.invert(inverse);
        float[] target = new float[8];
        inverse.mapPoints(target, corners);
        RectF bounds = new RectF(target[0], target[1], target[0], target[1]);
        for (int i = 2; i < 8; i += 2) {
            bounds.union(target[i], target[i + 1]);
        }
        Matrix skew = new Matrix();
        skew.setPolyToPoly(source, 0, target, 0, 4);
        // Shifts the skewed picture so the box's top-left lands at 0,0 of the new bitmap; corners
        // dragged left or up would otherwise be cut off.
        skew.postTranslate(-bounds.left, -bounds.top);
        // At least 1x1, since a collapsed outline would round to 0 and createBitmap needs positive
        // sizes.
        Bitmap result = Bitmap.createBitmap(Math.max(1, Math.round(bounds.width())),
                Math.max(1, Math.round(bounds.height())), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, skew, bitmapPaint);
        return result;
    }

    /**
     * Puts every corner back where it started.
     */
    public void reset() {
        System.arraycopy(start, 0, corners, 0, 8);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMatrix.setPolyToPoly(source, 0, corners, 0, 4);
        canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(corners[i], corners[i + 1], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = -1;
                // A handle is grabbed only within three radii of the touch, e.g. 72 px at density
                // 2; among several, the closest wins.
                float nearest = handleRadius * 3.0F;
                for (int i = 0; i < 8; i += 2) {
                    float distance = (float) Math.hypot(corners[i] - x, corners[i + 1] - y);
                    if (distance < nearest) {
                        nearest = distance;
                        dragged = i;
                    }
                }
                // Refusing the down when no handle is near means the rest of that gesture is not
                // sent here.
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    // The corner jumps to the finger rather than keeping its offset from it.
                    corners[dragged] = x;
                    corners[dragged + 1] = y;
                    invalidate();
                }
                return true;
            default:
                dragged = -1;
                return true;
        }
    }
}
