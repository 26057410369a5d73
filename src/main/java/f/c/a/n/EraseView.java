/*
 * Lets the user trace a closed outline on the picture and turns the enclosed area into a
 * motion-trail preview. Touch events build path and points together. On release with enough
 * points, cutRegion turns the path into croppedBitmap and records its top-left corner,
 * getResultBitmap composites the copies into previewBitmap, and the callback is told.
 * setImageCount and setCroppedBitmap rebuild the preview from the stored region, and reset clears
 * everything so the next touch starts fresh. bitmap must be set before measuring or touching,
 * because both read its size.
 */
package f.c.a.n;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The motion panel's canvas. The user draws a region round part of the picture with one finger;
 * that region is cut out and repeated imageCount times as a fading trail to its left, the region
 * itself staying on top at its place. The view is laid out at the picture's size, so touch
 * coordinates are picture pixels.
 */
public class EraseView extends View {
    public interface Callback {
        void onCropReady();
    }

    /**
     * Source picture; this class only reads it, and the preview is drawn on copies.
     */
    public Bitmap bitmap;
    public Callback callback;
    public Path path = new Path();
    /**
     * Kept alongside path so the region can be handed on as coordinates; reset clears both
     * together.
     */
    public ArrayList<Point> points = new ArrayList<>();
    /** The drawn region cut out of the picture, transparent outside the path; null until drawn. */
    public Bitmap croppedBitmap;
    /** The picture with the trail of copies; rebuilt whenever the region or the count changes. */
    public Bitmap previewBitmap;
    /**
     * Integer top-left of the path's bounds in picture pixels. croppedBitmap is placed back here,
     * and getRegionPoints subtracts it.
     */
    public int boundLeft, boundTop;
    /**
     * Number of faded copies behind the region; with 0 the loop draws nothing and only the region
     * itself is redrawn.
     */
    public int imageCount = 1;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraseView(Context context, Bitmap bitmap, Callback callback) {
        super(context);
        this.bitmap = bitmap;
        this.callback = callback;
        linePaint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, converted to physical pixels.
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFFFF4081);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints so that one view pixel is one picture pixel.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped into the picture, so a finger dragged past the edge still traces along the
        // border. Example: width 800 and x 812.4 give 799.
        int x = Math.max(0, Math.min(bitmap.getWidth() - 1, (int) event.getX()));
        int y = Math.max(0, Math.min(bitmap.getHeight() - 1, (int) event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new drawing replaces the previous region.
                reset();
                path.moveTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
                path.close();
                // Fewer than three points enclose nothing.
                if (points.size() >= 3) {
                    cutRegion();
                    callback.onCropReady();
                }
                break;
            default:
                // Pointer actions and other actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    public final void cutRegion() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        boundLeft = (int) bounds.left;
        boundTop = (int) bounds.top;
        // The left edge is truncated and the right edge rounded up, so the bitmap covers partly
        // filled pixels. Example: bounds 10.6..50.2 give left 10 and width 41.
        int width = Math.max(1, (int) Math.ceil(bounds.right) - boundLeft);
        int height = Math.max(1, (int) Math.ceil(bounds.bottom) - boundTop);
        croppedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        // The shift lets path and picture be drawn in picture coordinates while landing in the
        // small bitmap.
        canvas.translate(-boundLeft, -boundTop);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A default paint fills opaque black, and only its coverage matters here, as a mask.
        canvas.drawPath(path, paint);
        // SRC_IN keeps the picture only where the filled path is.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // Keeps the preview in step with every new region.
        previewBitmap = getResultBitmap();
    }

    /**
     * Copy i (1 = nearest) is shifted left by i quarter widths of the region and drawn at alpha
     * 255*(n+1-i)/(n+1), farthest first. Example: n = 3 gives alphas 63, 127, 191.
     */
    public Bitmap getResultBitmap() {
        // A mutable ARGB copy, so the trail is drawn without changing the source picture.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (croppedBitmap == null) {
            return result;
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Example: a region 120 px wide gives a step of 30, so the copies sit 30, 60 and 90 px to
        // the left. Regions under 4 px wide still step by 1 px.
        int step = Math.max(1, croppedBitmap.getWidth() / 4);
        for (int i = imageCount; i >= 1; i--) {
            // Integer division truncates: n = 3 and i = 3 give 255*1/4 = 63. The farthest,
            // faintest copy is drawn first, so nearer and stronger copies cover it.
            paint.setAlpha(255 * (imageCount + 1 - i) / (imageCount + 1));
            canvas.drawBitmap(croppedBitmap, boundLeft - i * step, boundTop, paint);
        }
        paint.setAlpha(255);
        // The region itself goes on top at full opacity.
        canvas.drawBitmap(croppedBitmap, boundLeft, boundTop, paint);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until a region is cut, only the plain picture is shown.
        canvas.drawBitmap(previewBitmap != null ? previewBitmap : bitmap, 0, 0, null);
        if (croppedBitmap == null) {
            // The outline shows only while tracing; once a region is cut, the preview replaces it.
            canvas.drawPath(path, linePaint);
        }
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
        // With no region there is nothing to repeat, so only a redraw is needed.
        if (croppedBitmap != null) {
            previewBitmap = getResultBitmap();
        }
        invalidate();
    }

    /** Takes back the region as the cut screen refined it (same size and place). */
    public void setCroppedBitmap(Bitmap croppedBitmap) {
        this.croppedBitmap = croppedBitmap;
        // Passing null gives a plain copy of the picture as the preview.
        previewBitmap = getResultBitmap();
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }

    /** The drawn points in picture pixels. */
    public List<Point> getPointsList() {
        // Returns the live list, so callers see later points and the clearing done by reset.
        return points;
    }

    /** The drawn points relative to the region's top left, i.e. in croppedBitmap pixels. */
    public ArrayList<Point> getRegionPoints() {
        ArrayList<Point> list = new ArrayList<>();
        for (Point point : points) {
            // Example: point (150, 90) with the bounds at (100, 60) becomes (50, 30).
            list.add(new Point(point.x - boundLeft, point.y - boundTop));
        }
        return list;
    }

    public int getBoundLeft() {
        return boundLeft;
    }

    public int getBoundTop() {
        return boundTop;
    }

    public void reset() {
        path.reset();
        points.clear();
        // Clearing both bitmaps sends onDraw back to the plain picture and outline, and makes
        // hasChanges false.
        croppedBitmap = null;
        previewBitmap = null;
        invalidate();
    }

    public boolean hasChanges() {
        return croppedBitmap != null;
    }
}
