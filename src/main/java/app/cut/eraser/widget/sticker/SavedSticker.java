/*
 * Holds a sticker's pictures and effect settings and renders its on-screen look. Every effect
 * setter stores its value and calls refresh, which rebuilds savedBitmap from colorBitmap by
 * averaging shifted or scaled copies. onDraw paints savedBitmap through the matrix from data,
 * offset by stickerData's left and top, then the frame and handles. center, corners and contains
 * all derive from that matrix, that offset and savedBitmap's size, so a change to any of them
 * moves the sticker, its handles and its hit area together. A touch is tried against the handles
 * first, then passes to the double-tap detector and onTransformTouch.
 */
package app.cut.eraser.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.photo.widgets.textsticker.DecorateView;

/**
 * A picture sticker laid over the photo. Touching it selects it; one finger moves it, two fingers
 * scale and turn it, the rotate handle (bottom right) scales and turns it about its centre, the
 * delete handle (top left) removes it and a double tap asks for a copy. Its look is the colour
 * bitmap with, in this order, blur, motion blur and focal zoom on top, drawn with stickerPaint's
 * alpha.
 */
public class SavedSticker extends DecorateView {

    /**
     * Gets selection changes from setViewSelected and copy requests from the double tap.
     */
    public interface StickerListener {
        void onStickerDuplicated(Bitmap bitmap, Matrix matrix);

        void onStickerReleased(SavedSticker sticker);

        void onStickerSelected(SavedSticker sticker);
    }

    /**
     * The picture the sticker was made from; hair colour tints start from it.
     */
    public Bitmap sourceBitmap;
    /**
     * The untinted picture, put back when the hair colour is set to none.
     */
    public Bitmap defaultColorBitmap;
    /**
     * The view whose width the eraser size is measured against: the sticker fills its container.
     */
    public View contentView;
    /**
     * Its alpha is applied only when drawing; savedBitmap keeps full opacity.
     */
    public Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Input of refresh; package-visible so PipView starts from it.
     */
    Bitmap colorBitmap;
    /**
     * Output of refresh; its size also sets the frame, the handles, the centre and the hit area.
     */
    private Bitmap savedBitmap;
    private final Bitmap deleteIcon, rotateIcon;
    private final StickerData stickerData;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StickerSelection.SelectionListener selectionListener;
    private StickerListener editModeListener;
    private final GestureDetector gestureDetector;
    /**
     * handlesHidden hides the frame and handles without changing selection; rotating is true from
     * a down on the rotate handle until the finger lifts.
     */
    private boolean selected, handlesHidden, rotating;
    /**
     * colorStickerIndex is only stored and returned here.
     */
    private int blurRadius, focalZoomHorizontal, focalZoomVertical, colorStickerIndex;
    private float motionBlurDistance, motionBlurAngle;
    private final Matrix startMatrix = new Matrix();
    /**
     * State at the start of a handle drag: the screen centre in 0 and 1, the touch offset from it
     * in 2 and 3.
     */
    private final float[] rotateStart = new float[4];

    /**
     * @param matrix where the sticker is placed; null leaves it at the top left until setMatix
     */
    public SavedSticker(Context context, Bitmap bitmap, Matrix matrix, Bitmap deleteIcon, Bitmap rotateIcon,
                        String scale, String filePath) {
        super(context);
        this.deleteIcon = deleteIcon;
        this.rotateIcon = rotateIcon;
        sourceBitmap = bitmap;
        defaultColorBitmap = bitmap;
        colorBitmap = bitmap;
        // savedBitmap starts as the plain bitmap, so the sticker draws and hit-tests before any
        // refresh.
        savedBitmap = bitmap;
        contentView = this;
        stickerData = new StickerData(data.getMatrix());
        if (matrix != null) {
            data.getMatrix().set(matrix);
        }
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (editModeListener != null) {
                    // A copy of the matrix, so the duplicate and this sticker move apart.
                    editModeListener.onStickerDuplicated(getSavedStickerBitmap(), new Matrix(data.getMatrix()));
                }
                return true;
            }
        });
    }

    public void setTextAndStickerSelectedListner(StickerSelection.SelectionListener listener) {
        selectionListener = listener;
    }

    public void setStickerViewEditModeListener(StickerListener listener) {
        editModeListener = listener;
    }

    /**
     * A change of selection shows or hides the handles and tells the edit-mode listener.
     */
    public void setViewSelected(boolean selected) {
        // Repeating the current value is ignored, so listeners hear each change once.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        invalidate();
        if (editModeListener != null) {
            if (selected) {
                editModeListener.onStickerSelected(this);
            } else {
                editModeListener.onStickerReleased(this);
            }
        }
    }

    boolean isViewSelected() {
        return selected;
    }

    public void showHandles() {
        handlesHidden = false;
        invalidate();
    }

    public void hideHandles() {
        handlesHidden = true;
        invalidate();
    }

    public void setMatix(Matrix matrix) {
        // Replaces the whole transform; the offset left/top is kept.
        data.getMatrix().set(matrix);
        invalidate();
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    /**
     * The sticker as it looks, without its alpha.
     */
    public Bitmap getSavedStickerBitmap() {
        return savedBitmap;
    }

    public void setBitmapAlpha(int alpha) {
        stickerPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return stickerPaint.getAlpha();
    }

    public void setBlurSticker(int radius) {
        blurRadius = radius;
        refresh();
    }

    public int getBlurSticker() {
        return blurRadius;
    }

    public void setMotionBlur(float distance, float angle) {
        motionBlurDistance = distance;
        motionBlurAngle = angle;
        refresh();
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    public void setFocalZoom(int horizontal, int vertical) {
        focalZoomHorizontal = horizontal;
        focalZoomVertical = vertical;
        refresh();
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    public void setColorBitmap(Bitmap bitmap) {
        // Only the effects input changes; sourceBitmap and defaultColorBitmap stay as they were.
        colorBitmap = bitmap;
        refresh();
    }

    public void setColorStickerIndex(int index) {
        colorStickerIndex = index;
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    /**
     * A new picture (an erased one): it is also the source and the untinted picture from now on,
     * and the blur settings stay.
     */
    public void setBitmapSticker(Bitmap bitmap) {
        sourceBitmap = bitmap;
        defaultColorBitmap = bitmap;
        colorBitmap = bitmap;
        refresh();
    }

    /**
     * A new picture that already carries the sticker's look (a skewed one), so the blur settings
     * start again from none.
     */
    public void setStickerSource(Bitmap bitmap) {
        // Cleared before setBitmapSticker, whose refresh then adds no effects.
        blurRadius = 0;
        motionBlurDistance = 0;
        motionBlurAngle = 0;
        focalZoomHorizontal = 0;
        focalZoomVertical = 0;
        setBitmapSticker(bitmap);
    }

    /**
     * Moves the sticker by dx/dy, turns it by degrees about its centre and draws its bitmap at the
     * offset left/top. All zero only puts the offset back to none.
     */
    public void updateTransform(float dx, float dy, int degrees, int left, int top) {
        data.getMatrix().postTranslate(dx, dy);
        // Turns about the centre worked out with the old offset; the new offset is applied after.
        rotate(degrees);
        stickerData.left = left;
        stickerData.top = top;
        invalidate();
    }

    public void rotate(float degrees) {
        float[] c = center();
        // postRotate acts after the current transform, about the screen centre, so the centre
        // stays put.
        data.getMatrix().postRotate(degrees, c[0], c[1]);
        invalidate();
    }

    /**
     * Mirrors the sticker left to right about its centre.
     */
    public void flip() {
        float[] c = center();
        // A second flip restores the sticker.
        data.getMatrix().postScale(-1, 1, c[0], c[1]);
        invalidate();
    }

    /**
     * Builds the look again from the colour bitmap and the blur settings.
     */
    public void refresh() {
        Bitmap bitmap = colorBitmap;
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            if (blurRadius > 0) {
                // Blur radius r is sampled every r/4 px, at least 1: r 8 gives step 2 and 9 copies
                // at -8..8; r 3 gives step 1 and 7 copies at -3..3.
                int step = Math.max(1, blurRadius / 4);
                Matrix[] across = new Matrix[2 * (blurRadius / step) + 1];
                Matrix[] down = new Matrix[across.length];
                for (int i = 0; i < across.length; i++) {
                    across[i] = new Matrix();
                    across[i].setTranslate((i - across.length / 2) * step, 0);
                    down[i] = new Matrix();
                    down[i].setTranslate(0, (i - across.length / 2) * step);
                }
                // Two one-dimensional passes stand in for a square box blur, at 2n draws instead
                // of n squared.
                bitmap = average(average(bitmap, across), down);
            }
            if (motionBlurDistance > 0) {
                Matrix[] steps = new Matrix[9];
                double rad = Math.toRadians(motionBlurAngle);
                for (int i = 0; i < steps.length; i++) {
                    // Nine copies spread evenly from 0 to the distance along the angle: distance
                    // 40 at angle 0 moves them 0, 5, ... 40 px right; at 90 they go down, since y
                    // grows downward.
                    float t = motionBlurDistance * i / (steps.length - 1);
                    steps[i] = new Matrix();
                    steps[i].setTranslate((float) (t * Math.cos(rad)), (float) (t * Math.sin(rad)));
                }
                bitmap = average(bitmap, steps);
            }
            if (focalZoomHorizontal > 0 || focalZoomVertical > 0) {
                // progress 100 zooms the last copy by 30 % about the middle
                Matrix[] steps = new Matrix[9];
                for (int i = 0; i < steps.length; i++) {
                    float t = 0.3f * i / (steps.length - 1);
                    steps[i] = new Matrix();
                    // Horizontal 50 with vertical 0 widens the last copy by 15 % and leaves its
                    // height.
                    steps[i].setScale(1 + t * focalZoomHorizontal / 100, 1 + t * focalZoomVertical / 100,
                            w / 2f, h / 2f);
                }
                bitmap = average(bitmap, steps);
            }
        }
        // A null colorBitmap leaves savedBitmap null, so nothing is drawn and no touch hits the
        // sticker.
        savedBitmap = bitmap;
        invalidate();
    }

    /**
     * Draws the bitmap once through each matrix, every copy weighted the same (a running mean).
     */
    private static Bitmap average(Bitmap src, Matrix[] steps) {
        // Starts transparent, so the first copy at full alpha sets the base.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < steps.length; i++) {
            // Copy i at alpha 1/(i+1) over the mean of i copies gives the mean of i+1: 255, 127,
            // 85 for the first three. Integer alpha makes it approximate.
            paint.setAlpha(255 / (i + 1));
            canvas.drawBitmap(src, steps[i], paint);
        }
        return out;
    }

    private float[] center() {
        float[] c = {0, 0};
        if (savedBitmap != null) {
            // Middle of the drawn bitmap in its own coordinates; with no bitmap the origin is
            // used.
            c[0] = savedBitmap.getWidth() / 2f + stickerData.left;
            c[1] = savedBitmap.getHeight() / 2f + stickerData.top;
        }
        // Mapped through the matrix into screen coordinates.
        data.getMatrix().mapPoints(c);
        return c;
    }

    /**
     * The corners of the bitmap on the screen: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float l = stickerData.left, t = stickerData.top;
        // savedBitmap must not be null; callers check it first.
        float r = l + savedBitmap.getWidth(), b = t + savedBitmap.getHeight();
        float[] pts = {l, t, r, t, r, b, l, b};
        data.getMatrix().mapPoints(pts);
        return pts;
    }

    private float handleRadius() {
        // Half the delete icon's width, or 24 px without an icon; it serves both handles.
        return deleteIcon != null ? deleteIcon.getWidth() / 2f : 24f;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius();
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as a scale of 0, counts as a miss.
        if (savedBitmap == null || !data.getMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        // Testing in the bitmap's own coordinates keeps the hit area exact when the sticker is
        // turned.
        inverse.mapPoints(p);
        return new RectF(stickerData.left, stickerData.top, stickerData.left + savedBitmap.getWidth(),
                stickerData.top + savedBitmap.getHeight()).contains(p[0], p[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, so the sticker shows nothing until it gets a new one.
        if (savedBitmap == null || savedBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.concat(data.getMatrix());
        canvas.drawBitmap(savedBitmap, stickerData.left, stickerData.top, stickerPaint);
        canvas.restore();
        // Frame and handles are drawn after restore, in screen coordinates, so they keep their
        // size whatever the sticker's scale.
        if (selected && !handlesHidden) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                // Modulo 8 joins the last corner back to the first.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
            }
            if (deleteIcon != null) {
                // Each icon is centred on its corner.
                canvas.drawBitmap(deleteIcon, p[0] - deleteIcon.getWidth() / 2f, p[1] - deleteIcon.getHeight() / 2f, null);
            }
            if (rotateIcon != null) {
                canvas.drawBitmap(rotateIcon, p[4] - rotateIcon.getWidth() / 2f, p[5] - rotateIcon.getHeight() / 2f, null);
            }
        }
    }

    /**
     * A touch beside the sticker releases it and goes on to the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Every new gesture starts out of handle mode.
            rotating = false;
            if (selected && savedBitmap != null) {
                float[] p = corners();
                // The delete handle is checked before the rotate handle and the body.
                if (near(x, y, p[0], p[1])) {
                    // Deselecting first lets the listener hear the release; the parent must be a
                    // ViewGroup.
                    setViewSelected(false);
                    ((ViewGroup) getParent()).removeView(this);
                    return true;
                }
                if (near(x, y, p[4], p[5])) {
                    float[] c = center();
                    // The transform and the touch offset are saved, so each move is worked out
                    // from this start.
                    startMatrix.set(data.getMatrix());
                    rotateStart[0] = c[0];
                    rotateStart[1] = c[1];
                    rotateStart[2] = x - c[0];
                    rotateStart[3] = y - c[1];
                    rotating = true;
                    return true;
                }
            }
            if (!contains(x, y)) {
                setViewSelected(false);
                return false;
            }
            // The selection listener hears before the edit-mode listener does.
            if (selectionListener != null) {
                selectionListener.onSelected(this);
            }
            setViewSelected(true);
        }
        if (rotating) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dx = x - rotateStart[0], dy = y - rotateStart[1];
                // Scale and turn come from the touch vector now against the one at the start: 100
                // px right of centre moved to 200 px below it gives scale 2 and 90 degrees
                // clockwise.
                float scale = (float) (Math.hypot(dx, dy) / Math.hypot(rotateStart[2], rotateStart[3]));
                float degrees = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(rotateStart[3], rotateStart[2]));
                Matrix matrix = data.getMatrix();
                // Reset to the start matrix on each move, so rounding does not build up over many
                // moves.
                matrix.set(startMatrix);
                matrix.postScale(scale, scale, rotateStart[0], rotateStart[1]);
                matrix.postRotate(degrees, rotateStart[0], rotateStart[1]);
                invalidate();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                rotating = false;
                notifyTouchUp();
            }
            return true;
        }
        // Downs that select the sticker also reach the detector, so a double tap can be
        // recognised; the result is what onTransformTouch returns.
        gestureDetector.onTouchEvent(event);
        return onTransformTouch(event);
    }
}
