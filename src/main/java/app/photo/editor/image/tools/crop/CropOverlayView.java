/*
 * A View that sizes itself. The constructor fits the picture into the maximum box and computes
 * scale, and onMeasure sizes the view to the fitted picture. setMode places the frame, and touch
 * events move or resize cropRect in view pixels. onDraw darkens the picture outside the frame and
 * strokes the frame. Callers read the result through toPicture and the get*Pos methods, which
 * divide by scale to get picture pixels.
 */
package app.photo.editor.image.tools.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture fitted into a box with a crop frame over it. Mode 0 is a free rectangle; modes
 * 1 to 10 keep the frame at a fixed shape (width:height as in SHAPES). A drag inside the frame
 * moves it, a drag from a corner scales it; the frame always stays on the picture. The get*Pos
 * methods give the frame in picture pixels.
 */
public class CropOverlayView extends View {
    /** Width and height of each mode's shape; 0 means free. */
    public static final int[][] SHAPES = {{0, 0}, {1, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3}, {4, 5}, {5, 4}, {9, 16}, {16, 9}, {1, 2}};

    public Bitmap bitmap;
    /** Picture pixels per view pixel is 1 / scale. */
    public float scale;
    /**
     * Always starts at 0,0, so view coordinates and picture-box coordinates are the same.
     */
    public RectF imageRect = new RectF();
    /**
     * The frame in view pixels; moveBy and dragCorner keep it inside imageRect.
     */
    public RectF cropRect = new RectF();
    public int mode;
    public float handleSize;
    public Paint shadePaint = new Paint();
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** -1 none, 0 move, 1 to 4 the corner dragged (top left, top right, bottom right, bottom left). */
    public int dragging = -1;
    /**
     * The previous touch point, updated on every event so that ACTION_MOVE can work with deltas.
     */
    public float lastX, lastY;

    /**
     * The picture is read from path when one is given, else bitmap is used. It is fitted into
     * maxWidth x maxHeight keeping its aspect ratio; the frame lines are lineDp wide.
     */
    public CropOverlayView(Context context, String path, int maxWidth, int maxHeight, Bitmap bitmap, int lineDp) {
        super(context);
        // If there is no path and no bitmap, or the file does not decode, no picture is held and
        // the scale step below throws NullPointerException.
        this.bitmap = path != null ? BitmapFactory.decodeFile(path) : bitmap;
        float density = context.getResources().getDisplayMetrics().density;
        // E.g. a 2000 x 1000 picture in a 1000 x 1000 box: min(0.5, 1.0) = 0.5, so imageRect is
        // 1000 x 500 and one view pixel is two picture pixels.
        scale = Math.min((float) maxWidth / this.bitmap.getWidth(), (float) maxHeight / this.bitmap.getHeight());
        imageRect.set(0, 0, this.bitmap.getWidth() * scale, this.bitmap.getHeight() * scale);
        // A 24 dp touch tolerance around each corner; dragCorner also uses it as half the frame's
        // minimum size.
        handleSize = 24 * density;
        shadePaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(lineDp * density);
        framePaint.setColor(Color.WHITE);
        setMode(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs, so the parent must leave room for the fitted picture.
        setMeasuredDimension((int) imageRect.width(), (int) imageRect.height());
    }

    /**
     * Sets the shape and puts the frame back to the largest one of that shape, centred on the
     * picture (mode 0: the whole picture).
     */
    public void setMode(int mode) {
        this.mode = mode;
        float width = imageRect.width();
        float height = imageRect.height();
        // E.g. a 1000 x 500 box in mode 8 (9:16): the ratio is 0.5625, and 2.0 > 0.5625, so width
        // = 500 x 0.5625 = 281.25 and the frame is centred at left 359.375.
        if (SHAPES[mode][0] != 0) {
            float ratio = (float) SHAPES[mode][0] / SHAPES[mode][1];
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (imageRect.width() - width) / 2;
        float top = (imageRect.height() - height) / 2;
        cropRect.set(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested before the inside, so a touch near a corner resizes rather
                // than moves; a touch outside both gives -1.
                dragging = cornerAt(x, y);
                if (dragging < 0 && cropRect.contains(x, y)) {
                    dragging = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    moveBy(x - lastX, y - lastY);
                } else if (dragging > 0) {
                    dragCorner(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                break;
        }
        lastX = x;
        lastY = y;
        // Returning false on ACTION_DOWN outside the frame leaves the gesture to the parent, and
        // the rest of that gesture's events do not come here.
        return dragging >= 0;
    }

    public final int cornerAt(float x, float y) {
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top}, {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < 4; i++) {
            // A corner counts as hit within handleSize on both axes. Corners are tried from top
            // left, so when the squares overlap on a small frame the lower index wins.
            if (Math.abs(x - corners[i][0]) <= handleSize && Math.abs(y - corners[i][1]) <= handleSize) {
                return i + 1;
            }
        }
        return -1;
    }

    public final void moveBy(float dx, float dy) {
        // Clamps the shift so the frame stops at the picture's edge; e.g. a left edge at 10 with
        // imageRect.left 0 and dx -30 gives dx -10.
        dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /**
     * The corner opposite the dragged one stays put. A fixed shape takes the larger of the two
     * sizes the finger asks for, then shrinks to fit the picture. The frame is at least two
     * handles wide and high.
     */
    public final void dragCorner(float x, float y) {
        float anchorX = dragging == 1 || dragging == 4 ? cropRect.right : cropRect.left;
        float anchorY = dragging == 1 || dragging == 2 ? cropRect.bottom : cropRect.top;
        int signX = dragging == 1 || dragging == 4 ? -1 : 1;
        int signY = dragging == 1 || dragging == 2 ? -1 : 1;
        // The room from the fixed corner to the picture's edge on the dragged side.
        float maxWidth = signX < 0 ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxHeight = signY < 0 ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        float min = 2 * handleSize;
        // The finger's distance from the anchor, clamped between min and the room. A finger that
        // crosses past the anchor gives a negative distance, and so min.
        float width = Math.max(min, Math.min(maxWidth, (x - anchorX) * signX));
        float height = Math.max(min, Math.min(maxHeight, (y - anchorY) * signY));
        if (SHAPES[mode][0] != 0) {
            float ratio = (float) SHAPES[mode][0] / SHAPES[mode][1];
            // E.g. at 1:1, asking for width 100 and height 150 makes width 150, then limits it by
            // maxWidth and by maxHeight times the ratio; height then follows width.
            width = Math.max(width, height * ratio);
            width = Math.min(width, Math.min(maxWidth, maxHeight * ratio));
            height = width / ratio;
        }
        // min and max order the edges whichever way the signs point, so the anchor stays the
        // frame's fixed corner.
        cropRect.set(Math.min(anchorX, anchorX + signX * width), Math.min(anchorY, anchorY + signY * height),
                Math.max(anchorX, anchorX + signX * width), Math.max(anchorY, anchorY + signY * height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, imageRect, null);
        // The four shade rects cover above, below, left of and right of the frame without
        // overlapping.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }

    public final Rect toPicture() {
        // E.g. with scale 0.5, a frame left edge at 100.3 view pixels gives round(200.6) = 201
        // picture pixels.
        return new Rect(Math.round(cropRect.left / scale), Math.round(cropRect.top / scale),
                Math.round(cropRect.right / scale), Math.round(cropRect.bottom / scale));
    }

    /**
     * Each getter builds a fresh Rect from the frame as it is at the moment of the call.
     */
    public int getLeftPos() {
        return toPicture().left;
    }

    public int getTopPos() {
        return toPicture().top;
    }

    public int getRightPos() {
        return toPicture().right;
    }

    public int getBottomPos() {
        return toPicture().bottom;
    }
}
