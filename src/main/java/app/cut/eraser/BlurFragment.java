/*
 * Brush panels share one drawing view: onCreateView builds a brush Paint whose shader or transfer
 * mode decides what a stroke does, and wraps a mutable copy of a base bitmap in BrushView, which
 * maps finger positions to bitmap coordinates and draws each stroke into that copy. The setters
 * must run before the view is created, because onCreateView reads the source, overlay, sticker
 * view and offsets only then. The static helpers for the brush paint, the seek bar, the blur
 * radius, greyscale and the box blur are reused by the other panels. Apply passes BrushView.result
 * out, and cancel reports only whether a stroke was drawn.
 */
package app.cut.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.cut.eraser.widget.sticker.SavedSticker;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The user brushes over the picture. "blur" blurs where brushed, "colorSplash" shows the picture
 * grey and brings the colour back where brushed, "eraser_sticker" erases the sticker bitmap where
 * brushed. Apply hands the result to FrameCallback.onApply; cancel and back report through
 * onFinish whether any stroke was made.
 */
public class BlurFragment extends Fragment implements View.OnClickListener {
    /**
     * Chooses the brush behaviour and is compared ignoring case, so any other value, null
     * included, falls through to the blur brush.
     */
    public String oper;
    public Bitmap sourceBitmap;
    public Bitmap overlayBitmap;
    public SavedSticker stickerView;
    /**
     * Offset of the overlay picture against the sticker bitmap; BrushView draws the backdrop at
     * the negated offset so the matching part of the picture lies under the sticker.
     */
    public float offsetX;
    public float offsetY;
    public FrameCallback frameCallback;
    public BrushView brushView;
    public SeekBar sizeSeekBar;

    public interface FrameCallback {
        void onApply(Bitmap bitmap);

        void onFinish(boolean changed);
    }

    public static BlurFragment newInstance(String oper) {
        Bundle bundle = new Bundle();
        // The operation goes into the arguments as well as the field, so a fragment recreated
        // without this call can still read it back in onCreateView.
        bundle.putString("oper", oper);
        BlurFragment fragment = new BlurFragment();
        fragment.setArguments(bundle);
        fragment.oper = oper;
        return fragment;
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setOverlayBitmap(Bitmap bitmap) {
        this.overlayBitmap = bitmap;
    }

    public void setStickerView(SavedSticker stickerView) {
        this.stickerView = stickerView;
    }

    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Back: the same as cancel.
     */
    public void closePanel() {
        if (this.frameCallback != null) {
            // Once onDestroyView has cleared brushView, the panel reports no change even if
            // strokes were drawn.
            this.frameCallback.onFinish(this.brushView != null && this.brushView.changed);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_apply_action) {
            if (this.frameCallback != null && this.brushView != null) {
                // Hands over the bitmap the view is still drawing into, not a copy, and sends
                // nothing before the view exists.
                this.frameCallback.onApply(this.brushView.result);
            }
        } else if (id == R.id.button_cancel_action) {
            closePanel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A retained instance survives configuration changes, which keeps the bitmaps, sticker
        // view and callback that the setters stored.
        setRetainInstance(true);
        if (this.oper == null && getArguments() != null) {
            this.oper = getArguments().getString("oper");
        }
        View rootView = layoutInflater.inflate(R.layout.fragment_blur, viewGroup, false);
        rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        Paint brushPaint = newBrushPaint();
        // The base defaults to the source itself; BrushView draws only into its own copy, so the
        // source is never altered.
        Bitmap base = this.sourceBitmap;
        Bitmap backdrop = null;
        if ("colorSplash".equalsIgnoreCase(this.oper)) {
            // The grey copy is what the user sees; each stroke paints the coloured picture back.
            base = greyBitmap(this.sourceBitmap);
            // The shader reads the source at the same coordinates the stroke covers; the grey copy
            // has the source's size, so every brushed pixel takes back exactly its own colour, and
            // CLAMP repeats the edge pixels past the border.
            brushPaint.setShader(new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else if ("eraser_sticker".equalsIgnoreCase(this.oper)) {
            // CLEAR leaves every brushed pixel of the copy fully transparent.
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The picture under the sticker shows through what is erased, moved by the canvas
            // offset; the sticker view itself is hidden while its bitmap is being erased.
            backdrop = this.overlayBitmap;
            if (this.stickerView != null) {
                this.stickerView.setVisibility(View.INVISIBLE);
            }
        } else {
            // The whole picture is blurred once, up front; each stroke then copies blurred pixels
            // onto the same spots of the sharp copy.
            brushPaint.setShader(new BitmapShader(blurBitmap(this.sourceBitmap, blurRadius(this.sourceBitmap)), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        this.brushView = new BrushView(getContext(), base, brushPaint);
        this.brushView.backdrop = backdrop;
        this.brushView.backdropOffsetX = this.offsetX;
        this.brushView.backdropOffsetY = this.offsetY;
        // addBrushView also sets the first stroke width, so the paint has a width before the first
        // touch.
        this.sizeSeekBar = addBrushView(rootView, this.brushView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs for every operation, although only the eraser mode hides the sticker view.
        if (this.stickerView != null) {
            this.stickerView.setVisibility(View.VISIBLE);
        }
        // Without a view, apply does nothing and cancel reports no change.
        this.brushView = null;
    }

    /**
     * A round-capped stroke paint; its width is set by the caller (in the panels by
     * BrushView.setBrushSize).
     */
    public static Paint newBrushPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    /**
     * Puts brushView into the panel's brush container and hands it the size seek bar: the stroke
     * starts at the bar's size and follows it as it moves. Returns the seek bar.
     */
    static SeekBar addBrushView(View rootView, final BrushView brushView) {
        ((FrameLayout) rootView.findViewById(R.id.brush_container)).addView(brushView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The seek bar's progress is read as the size argument of setBrushSize.
        SeekBar sizeSeekBar = rootView.findViewById(R.id.seekbar_brush_size);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic changes as well as drags, so the width always follows the
                // bar.
                brushView.setBrushSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener only fires on later changes, so the width is synced once with the bar's
        // starting position.
        brushView.setBrushSize(sizeSeekBar.getProgress());
        return sizeSeekBar;
    }

    /**
     * A radius of one fortieth of the longer side: 25 px for a 1000 px picture.
     */
    public static int blurRadius(Bitmap bitmap) {
        // Integer division: a 60 px picture gives 60 / 40 = 1, and anything under 40 px gives 0,
        // which max raises to 1.
        return Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 40);
    }

    /**
     * The picture with its saturation taken to 0.
     */
    public static Bitmap greyBitmap(Bitmap source) {
        // The grey copy is always ARGB_8888 and the size of the source, so the colour shader lines
        // up with it pixel for pixel.
        Bitmap grey = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        new Canvas(grey).drawBitmap(source, 0, 0, paint);
        return grey;
    }

    /**
     * Box blur of the whole bitmap, one pass along the rows and one along the columns, each pixel
     * averaged over up to 2 * radius + 1 neighbours with a running sum.
     */
    public static Bitmap blurBitmap(Bitmap source, int radius) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // A radius of 0 or less returns an unblurred copy of the pixels.
        if (radius > 0) {
            // The row pass runs first and the column pass works on its output; two one-dimensional
            // box averages give a square box average.
            pixels = blurPass(blurPass(pixels, width, height, radius, true), width, height, radius, false);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * One direction of the box blur over packed ARGB ints: each line is a row walked with step 1
     * when rows is true, else a column walked with step width. Each output pixel is the
     * per-channel integer mean of the input pixels within radius of it, and the window is cut off
     * at the line ends instead of padded, so n falls near the edges. The running sum makes the
     * cost per pixel the same for any radius.
     */
    public static int[] blurPass(int[] in, int width, int height, int radius, boolean rows) {
        int[] out = new int[in.length];
        int lines = rows ? height : width, length = rows ? width : height;
        int step = rows ? 1 : width;
        for (int line = 0; line < lines; line++) {
            int start = rows ? line * width : line;
            int a = 0, r = 0, g = 0, b = 0, n = 0;
            // The window starts holding pixels 0 to radius, or the whole line if it is shorter;
            // with radius 2 and a line of 10 that is pixels 0, 1, 2 and n = 3.
            for (int k = 0; k <= Math.min(length - 1, radius); k++, n++) {
                int c = in[start + k * step];
                // The unsigned shift keeps alpha in 0..255; a signed shift would make every alpha
                // above 127 negative.
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each mean. Tracing radius 2: pixel 0 averages 0..2,
                // then pixel 3 joins; pixel 1 averages 0..3, then 4 joins; pixel 2 averages 0..4,
                // then 0 leaves and 5 joins, so pixel 3 averages 1..5.
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
                // The window moves one pixel on: the pixel leaving on the left is taken out, the
                // one entering on the right is added.
                if (i - radius >= 0) {
                    int c = in[start + (i - radius) * step];
                    a -= c >>> 24;
                    r -= (c >> 16) & 0xFF;
                    g -= (c >> 8) & 0xFF;
                    b -= c & 0xFF;
                    n--;
                }
                if (i + radius + 1 < length) {
                    int c = in[start + (i + radius + 1) * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
            }
        }
        return out;
    }

    /**
     * Shows result fitted to the view, and paints each finger stroke into result with the brush
     * paint: a colour, a shader of another bitmap of the same size, or a clearing mode.
     */
    public static class BrushView extends View {
        /**
         * The editable copy that strokes go into and that Apply hands out; its size sets the
         * coordinate space of every stroke.
         */
        public Bitmap result;
        public Canvas resultCanvas;
        public Paint brushPaint;
        /**
         * Drawn under result only when set; it shows through the pixels the eraser has cleared.
         */
        public Bitmap backdrop;
        public float backdropOffsetX;
        public float backdropOffsetY;
        /**
         * Maps bitmap coordinates to view coordinates; inverse maps touches back. Both stay the
         * identity until onSizeChanged runs.
         */
        public Matrix matrix = new Matrix();
        public Matrix inverse = new Matrix();
        /**
         * The previous touch point in bitmap coordinates, or null between strokes.
         */
        public float[] lastPoint;
        /**
         * Becomes true on the first down, move or up event and never goes back to false.
         */
        public boolean changed;

        public BrushView(Context context, Bitmap base, Paint brushPaint) {
            super(context);
            // The copy is mutable so a Canvas can draw into it, and it leaves base unchanged.
            this.result = base.copy(Bitmap.Config.ARGB_8888, true);
            this.resultCanvas = new Canvas(this.result);
            this.brushPaint = brushPaint;
        }

        /**
         * size is a percentage of the longer side divided by 4: 20 gives a stroke 5 % of it.
         */
        public void setBrushSize(int size) {
            // With a 1000 px longer side, size 20 gives 1000 * 20 / 400 = 50 px; size 0 still
            // gives a 1 px stroke.
            this.brushPaint.setStrokeWidth(Math.max(1, Math.max(this.result.getWidth(), this.result.getHeight()) * size / 400f));
        }

        @Override
        public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            // CENTER keeps the aspect ratio and centres the picture: a 2000 x 1000 bitmap in a
            // 1000 x 1000 view is scaled by 0.5 to 1000 x 500 and placed 250 px from the top.
            this.matrix.setRectToRect(new RectF(0, 0, this.result.getWidth(), this.result.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
            // The inverse is what onTouchEvent uses to turn view positions into bitmap positions.
            this.matrix.invert(this.inverse);
        }

        @Override
        public void onDraw(Canvas canvas) {
            canvas.save();
            canvas.concat(this.matrix);
            if (this.backdrop != null) {
                // Drawn in bitmap coordinates under the same matrix, so the backdrop keeps its
                // place relative to the sticker whatever the view size.
                canvas.drawBitmap(this.backdrop, -this.backdropOffsetX, -this.backdropOffsetY, null);
            }
            canvas.drawBitmap(this.result, 0, 0, null);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            // With the 0.5 scale and 250 px top of the example above, a touch at view point (500,
            // 500) lands on bitmap point (1000, 500).
            this.inverse.mapPoints(point);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A tap leaves a round dot the size of the brush.
                    this.resultCanvas.drawLine(point[0], point[1], point[0], point[1], this.brushPaint);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Segments join the previous point to the current one, so a move with no
                    // earlier point in the stroke draws nothing.
                    if (this.lastPoint != null) {
                        this.resultCanvas.drawLine(this.lastPoint[0], this.lastPoint[1], point[0], point[1], this.brushPaint);
                    }
                    break;
                default:
                    // Cancel and other actions end the stroke without drawing or marking a change.
                    this.lastPoint = null;
                    return true;
            }
            // A lifted finger ends the stroke; the next one starts afresh.
            this.lastPoint = event.getActionMasked() == MotionEvent.ACTION_UP ? null : point;
            // Also set for up events, even when no earlier point let anything be drawn.
            this.changed = true;
            invalidate();
            return true;
        }
    }
}
