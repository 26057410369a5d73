/*
 * A colour-brush panel built from BlurFragment's shared pieces: the brush bitmap is copied into a
 * BrushView, the stroke paint carries a plain colour, and a row of swatches made from a colour
 * array resource changes that colour when tapped. setBrushBitmap must be called before the view is
 * created. Apply hands the painted copy to the callback; cancel reports only that the panel
 * closed, with no change flag.
 */
package app.cut.eraser;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The brush panel: paints strokes in the chosen colour onto the picture. Apply hands the painted
 * bitmap to BrushCallback.onBrushApplied; cancel and back call onBrushCancelled.
 */
public class BlurHelper extends Fragment implements View.OnClickListener {
    /**
     * Read once in onCreateView; strokes go into BrushView's copy, so this bitmap is left
     * unchanged.
     */
    public Bitmap brushBitmap;
    public BrushCallback brushCallback;
    public BlurFragment.BrushView brushView;
    /**
     * Shared with brushView, so a new colour applies to the next strokes only; earlier strokes are
     * already in the bitmap.
     */
    public Paint brushPaint;
    public SeekBar sizeSeekBar;

    public interface BrushCallback {
        void onBrushApplied(Bitmap bitmap);

        void onBrushCancelled();
    }

    public static BlurHelper newInstance() {
        Bundle bundle = new Bundle();
        BlurHelper fragment = new BlurHelper();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setBrushCallback(BrushCallback brushCallback) {
        this.brushCallback = brushCallback;
    }

    public void setBrushBitmap(Bitmap bitmap) {
        this.brushBitmap = bitmap;
    }

    /**
     * Back: the same as cancel.
     */
    public void closeHelper() {
        if (this.brushCallback != null) {
            this.brushCallback.onBrushCancelled();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_apply_action) {
            if (this.brushCallback != null && this.brushView != null) {
                // The bitmap handed over is the one the view keeps drawing into, not a copy.
                this.brushCallback.onBrushApplied(this.brushView.result);
            }
        } else if (id == R.id.button_cancel_action) {
            closeHelper();
        } else {
            // The colour swatches carry their colour as the tag.
            this.brushPaint.setColor((Integer) view.getTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setRetainInstance(true);
        View rootView = layoutInflater.inflate(R.layout.fragment_brush, viewGroup, false);
        rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        this.brushPaint = BlurFragment.newBrushPaint();
        this.brushView = new BlurFragment.BrushView(getContext(), this.brushBitmap, this.brushPaint);
        LinearLayout colorsLayout = rootView.findViewById(R.id.brush_colors);
        // The typed array is read for every swatch and for the starting colour, and recycled only
        // after both.
        TypedArray colors = getResources().obtainTypedArray(R.array.brush_colors);
        int swatchSize = getResources().getDimensionPixelSize(R.dimen.np_swatch_size);
        for (int i = 0; i < colors.length(); i++) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(colors.getColor(i, 0));
            swatch.setTag(colors.getColor(i, 0));
            swatch.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            // Each swatch gets a quarter of its size as margin on every side: a 40 px swatch has
            // 10 px margins.
            params.setMargins(swatchSize / 4, swatchSize / 4, swatchSize / 4, swatchSize / 4);
            colorsLayout.addView(swatch, params);
        }
        // The first colour is the one the brush starts with.
        this.brushPaint.setColor(colors.getColor(0, 0));
        colors.recycle();
        // The paint has its colour before addBrushView sets its width and puts the view on screen.
        this.sizeSeekBar = BlurFragment.addBrushView(rootView, this.brushView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without a view, apply does nothing.
        this.brushView = null;
    }
}
