/*
 * Edits a private copy of a sticker's colour bitmap with brush strokes and shows it where the
 * sticker sits. Each finished stroke is stored as a path in bitmap pixels, with the brush settings
 * it used; strokes below historyIndex are applied and the rest wait for redo. A new stroke is
 * drawn straight onto result, while undo and redo rebuild result from original by replaying the
 * applied strokes.
 */
package app.cut.eraser.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.cut.eraser.BlurFragment;

/**
 * The sticker eraser. It lays over the photo and shows the sticker being edited; strokes of the
 * brush either hide the sticker (mask, 2), bring hidden parts back (eraser of the mask, 3) or
 * blur it (4). The brush has a size in screen pixels and a hardness from 0 (soft edge) to 100
 * (hard edge). Every stroke can be undone and redone.
 */
public class PipView extends View {

    public interface HistoryListener {
        void onUndoEnabled();

        void onUndoDisabled();

        void onRedoEnabled();

        void onRedoDisabled();
    }

    /**
     * Keeps the settings a stroke was made with, so later brush changes do not alter strokes that
     * get replayed.
     */
    private static class Stroke {
        final Path path;
        final int mode;
        final float width;
        final int hardness;

        Stroke(Path path, int mode, float width, int hardness) {
            this.path = path;
            this.mode = mode;
            this.width = width;
            this.hardness = hardness;
        }
    }

    private final SavedSticker sticker;
    /**
     * original is never drawn on and feeds both the replay and the restore brush; blurred is made
     * on the first blur stroke; result is the working picture.
     */
    private Bitmap original, blurred, result;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Strokes before this index are drawn; the ones after it can be redone.
     */
    private int historyIndex;
    private int mode = 2;
    private int sizeEraser = 50, hardness = 50;
    private HistoryListener historyListener;
    private final Matrix pipMatrix = new Matrix();
    private View pipView;
    private Path currentPath;

    /**
     * Starts from the sticker's colour bitmap, before its blur settings.
     */
    public PipView(Context context, SavedSticker sticker) {
        super(context);
        this.sticker = sticker;
        original = sticker.colorBitmap;
        // A mutable copy, since strokes draw into it while original must stay as it was.
        result = original.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSizeEraser(int size) {
        sizeEraser = size;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public int getHardness() {
        return hardness;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    /**
     * The photo's transform when the eraser opened.
     */
    public void setPipMatrix(Matrix matrix) {
        // Copied into the view's own matrix, so later changes to the caller's matrix do not reach
        // it.
        pipMatrix.set(matrix);
    }

    /**
     * The photo view, drawn under the sticker so erased parts show the photo and not the sticker
     * left in its container.
     */
    public void setPipView(View view) {
        pipView = view;
    }

    /**
     * The edited sticker picture.
     */
    public Bitmap getSourceBitmap() {
        // Undo and redo replace result with a new bitmap, so a reference taken earlier does not
        // follow them.
        return result;
    }

    public void setUndoRedoStageChangeListener(HistoryListener listener) {
        historyListener = listener;
        // Reports the current state at once, so the undo and redo controls start out right.
        notifyHistory();
    }

    public void undo() {
        if (historyIndex > 0) {
            historyIndex--;
            redraw();
        }
    }

    public void redo() {
        if (historyIndex < strokes.size()) {
            historyIndex++;
            redraw();
        }
    }

    /**
     * Lets go of the history and the photo view before the eraser is taken away; the edited
     * picture stays usable.
     */
    public void release() {
        strokes.clear();
        historyIndex = 0;
        pipView = null;
        blurred = null;
    }

    private void redraw() {
        // Replayed from a fresh copy because cleared pixels cannot be uncleared in place; the cost
        // grows with the number of applied strokes.
        result = original.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < historyIndex; i++) {
            drawStroke(canvas, strokes.get(i));
        }
        notifyHistory();
        invalidate();
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        Paint paint = BlurFragment.newBrushPaint();
        paint.setStrokeWidth(stroke.width);
        // The soft edge is half the width scaled by the missing hardness: width 40 at hardness 50
        // gives 10. At 100 it is 0 and no mask filter is set, as a blur radius must be above 0.
        float soft = stroke.width / 2 * (100 - stroke.hardness) / 100f;
        if (soft > 0) {
            paint.setMaskFilter(new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL));
        }
        if (stroke.mode == 2) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            // Any mode other than 2 and 4 paints original pixels back. The shader has no matrix
            // and the canvas is the size of original, so each pixel comes from the same spot.
            Bitmap fill = original;
            if (stroke.mode == 4) {
                if (blurred == null) {
                    blurred = blur(original);
                }
                fill = blurred;
            }
            paint.setShader(new BitmapShader(fill, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        canvas.drawPath(stroke.path, paint);
    }

    private static Bitmap blur(Bitmap src) {
        // Shrinking by eight and scaling back with filtering gives a cheap blur: 100 x 60 goes
        // through 12 x 7. The floor of 1 keeps bitmaps under 8 px valid.
        int w = Math.max(1, src.getWidth() / 8), h = Math.max(1, src.getHeight() / 8);
        return Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(src, w, h, true), src.getWidth(), src.getHeight(), true);
    }

    private void notifyHistory() {
        if (historyListener == null) {
            return;
        }
        if (historyIndex > 0) {
            historyListener.onUndoEnabled();
        } else {
            historyListener.onUndoDisabled();
        }
        if (historyIndex < strokes.size()) {
            historyListener.onRedoEnabled();
        } else {
            historyListener.onRedoDisabled();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pipView != null) {
            // The photo comes first, so transparent parts of result show it.
            pipView.draw(canvas);
        }
        canvas.save();
        canvas.concat(sticker.getStickerData().getCanvasMatrix());
        canvas.drawBitmap(result, sticker.getStickerData().left, sticker.getStickerData().top, bitmapPaint);
        canvas.restore();
    }

    /**
     * A stroke is taken in the sticker's own pixels, so the brush keeps its screen size whatever
     * the sticker's scale. A new stroke drops the ones that were undone.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch points are mapped back through the sticker's transform and offset into bitmap
        // pixels: with a scale of 2, left 10 and top 0, a touch at 200, 100 gives 90, 50.
        Matrix inverse = new Matrix();
        sticker.getStickerData().getCanvasMatrix().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        p[0] -= sticker.getStickerData().left;
        p[1] -= sticker.getStickerData().top;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(p[0], p[1]);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(p[0], p[1]);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.lineTo(p[0], p[1]);
                    // Undone strokes are dropped before adding, so redo cannot bring back a branch
                    // the new stroke replaced.
                    while (strokes.size() > historyIndex) {
                        strokes.remove(strokes.size() - 1);
                    }
                    // mapRadius(1) of the inverse is 0.5 for a sticker scaled by 2, so a 50 px
                    // brush becomes 25 bitmap px that cover 50 on screen.
                    strokes.add(new Stroke(currentPath, mode, sizeEraser * inverse.mapRadius(1), hardness));
                    historyIndex = strokes.size();
                    drawStroke(new Canvas(result), strokes.get(historyIndex - 1));
                    currentPath = null;
                    notifyHistory();
                    invalidate();
                }
                return true;
        }
        // Other actions, such as a second finger or a cancel, are not consumed; a cancelled path
        // is never recorded and the next down replaces it.
        return false;
    }
}
