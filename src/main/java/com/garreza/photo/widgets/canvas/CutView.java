package com.garreza.photo.widgets.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.cut.eraser.BlurFragment;

/**
 * The cut-out canvas of CutActivity. The finger erases the picture (eraser mode) or paints the
 * original back (redraw mode) with a round brush of the chosen size (dp on screen) and hardness
 * (100 = hard edge, lower = softer edge). With drawing turned off (zoom mode) one finger moves the
 * picture and two fingers scale it. Every stroke is kept, so undo and redo replay them on the
 * original.
 */
public class CutView extends View {
    public static final int MODE_ERASER = 0;
    public static final int MODE_REDRAW = 1;

    public interface HistoryListener {
        void onHistoryChanged(boolean canUndo, boolean canRedo);
    }

    public static class Stroke {
        public final Path path = new Path();
        public int mode;
        public float width;
        public float blur;
    }

    public Bitmap original, committed, result;
    public Canvas committedCanvas, resultCanvas;
    public final List<Stroke> strokes = new ArrayList<>();
    public final List<Stroke> undone = new ArrayList<>();
    public Stroke current;
    public int mode = MODE_ERASER;
    public int brushSize = 50, hardness = 50;
    public boolean drawEnabled = true, showBrush;
    public final Matrix matrix = new Matrix(), inverse = new Matrix();
    public float lastX = Float.NaN, lastY = Float.NaN;
    public HistoryListener historyListener;
    public final ScaleGestureDetector scaleDetector;
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CutView(Context context) {
        this(context, null);
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        brushPaint.setColor(Color.WHITE);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        committed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // An opaque photo (JPEG) copies as opaque; the erased pixels must stay transparent.
        committed.setHasAlpha(true);
        result.setHasAlpha(true);
        committedCanvas = new Canvas(committed);
        resultCanvas = new Canvas(result);
        strokes.clear();
        undone.clear();
        fitToView();
        notifyHistory();
    }

    /**
     * The picture with the strokes so far.
     */
    public Bitmap getResultBitmap() {
        return result;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDrawEnabled(boolean enabled) {
        drawEnabled = enabled;
    }

    public void setBrushSize(int size) {
        brushSize = size;
        showBrush = true;
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        showBrush = true;
        invalidate();
    }

    public void hideBrush() {
        showBrush = false;
        invalidate();
    }

    public void setHistoryListener(HistoryListener listener) {
        historyListener = listener;
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        if (strokes.isEmpty())
            return;
        undone.add(strokes.remove(strokes.size() - 1));
        replay();
    }

    public void redo() {
        if (undone.isEmpty())
            return;
        strokes.add(undone.remove(undone.size() - 1));
        replay();
    }

    private void replay() {
        committed.eraseColor(Color.TRANSPARENT);
        committedCanvas.drawBitmap(original, 0, 0, null);
        for (Stroke stroke : strokes) {
            drawStroke(committedCanvas, stroke);
        }
        showCommitted();
        notifyHistory();
    }

    private void showCommitted() {
        result.eraseColor(Color.TRANSPARENT);
        resultCanvas.drawBitmap(committed, 0, 0, null);
        invalidate();
    }

    private void notifyHistory() {
        if (historyListener != null)
            historyListener.onHistoryChanged(canUndo(), canRedo());
    }

    /**
     * Eraser strokes take alpha away (a soft edge erases in part); redraw strokes paint the
     * original back through a shader.
     */
    private void drawStroke(Canvas canvas, Stroke stroke) {
        Paint paint = BlurFragment.newBrushPaint();
        paint.setStrokeWidth(stroke.width);
        if (stroke.blur > 0)
            paint.setMaskFilter(new BlurMaskFilter(stroke.blur, BlurMaskFilter.Blur.NORMAL));
        if (stroke.mode == MODE_ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        } else {
            paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        canvas.drawPath(stroke.path, paint);
    }

    private float scale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void fitToView() {
        if (original == null || getWidth() == 0 || getHeight() == 0)
            return;
        float fit = Math.min((float) getWidth() / original.getWidth(), (float) getHeight() / original.getHeight());
        matrix.setScale(fit, fit);
        matrix.postTranslate((getWidth() - original.getWidth() * fit) / 2, (getHeight() - original.getHeight() * fit) / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result == null)
            return;
        canvas.drawBitmap(result, matrix, bitmapPaint);
        if (showBrush) {
            float radius = brushSize * getResources().getDisplayMetrics().density / 2;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, brushPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (result == null)
            return false;
        if (!drawEnabled)
            return moveAndScale(event);
        float[] point = {event.getX(), event.getY()};
        matrix.invert(inverse);
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke();
                current.mode = mode;
                // The brush keeps its size on screen, so it covers fewer picture pixels when
                // zoomed in.
                current.width = brushSize * getResources().getDisplayMetrics().density / scale();
                current.blur = current.width / 2 * (100 - hardness) / 100f;
                current.path.moveTo(point[0], point[1]);
                current.path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null)
                    return true;
                current.path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                if (current == null)
                    return true;
                strokes.add(current);
                undone.clear();
                drawStroke(committedCanvas, current);
                current = null;
                showCommitted();
                notifyHistory();
                return true;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                showCommitted();
                return true;
            default:
                return true;
        }
        result.eraseColor(Color.TRANSPARENT);
        resultCanvas.drawBitmap(committed, 0, 0, null);
        drawStroke(resultCanvas, current);
        invalidate();
        return true;
    }

    private boolean moveAndScale(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            if (!Float.isNaN(lastX)) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else {
            // A second finger, or one lifted, starts the move again from the next event.
            lastX = Float.NaN;
            lastY = Float.NaN;
        }
        return true;
    }
}
