/*
 * Renders a glitched copy of the source bitmap whenever the amount seek bar moves and shows it in
 * the preview; glitchBitmap does all the pixel work into a new bitmap, leaving the source
 * untouched. setSourceBitmap must come before the view is created, because onCreateView renders
 * the bar's starting amount right away. Apply hands the latest result to the listener, and cancel
 * or back report only whether the bar was moved.
 */
package app.cut.eraser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.util.Random;

/**
 * The glitch panel: the red and blue channels are pulled apart sideways and a few horizontal
 * slices of the picture are shifted, by an amount the seek bar sets. Apply hands the result to the
 * listener's onApply; cancel and back report through onFinish whether the amount was moved.
 */
public class GlitchFragment extends Fragment implements View.OnClickListener {
    public Bitmap sourceBitmap;
    /**
     * Always the rendering of the bar's current amount once the view exists.
     */
    public Bitmap resultBitmap;
    public MotionFragment.MotionListener listener;
    public ImageView preview;
    public SeekBar amountSeekBar;
    /**
     * Stays true once set, even if the bar is moved back to where it started.
     */
    public boolean changed;

    public SeekBar.OnSeekBarChangeListener amountListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            GlitchFragment.this.changed = true;
            // The whole picture is rendered again for every change of progress.
            GlitchFragment.this.showGlitch(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    public void setListener(MotionFragment.MotionListener listener) {
        this.listener = listener;
    }

    /**
     * Back: the same as cancel.
     */
    public void closeAdjust() {
        if (this.listener != null) {
            this.listener.onFinish(this.changed);
        }
    }

    public void showGlitch(int amount) {
        this.resultBitmap = glitchBitmap(this.sourceBitmap, amount);
        this.preview.setImageBitmap(this.resultBitmap);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_apply_action) {
            if (this.listener != null) {
                // Before the view exists this passes null.
                this.listener.onApply(this.resultBitmap);
            }
        } else if (id == R.id.button_cancel_action) {
            closeAdjust();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setRetainInstance(true);
        View rootView = layoutInflater.inflate(R.layout.fragment_glitch, viewGroup, false);
        rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        this.preview = rootView.findViewById(R.id.image_preview);
        this.amountSeekBar = rootView.findViewById(R.id.seekbar_glitch_amount);
        // The panel opens on the layout's starting amount; only a later move counts as a change.
        showGlitch(this.amountSeekBar.getProgress());
        // The listener is attached only after the first render, so that render leaves changed
        // false.
        this.amountSeekBar.setOnSeekBarChangeListener(this.amountListener);
        return rootView;
    }

    /**
     * amount runs from 0 (the picture unchanged) to 100, where the channels are 5 % of the width
     * apart and slices move up to 10 % of it. The slices come from a fixed seed, so the same
     * amount always gives the same picture.
     */
    public static Bitmap glitchBitmap(Bitmap source, int amount) {
        int width = source.getWidth(), height = source.getHeight();
        int[] in = new int[width * height];
        source.getPixels(in, 0, width, 0, 0, width, height);
        int[] out = new int[in.length];
        // Channel spread: width 1000 at amount 100 gives 1000 * 100 / 2000 = 50 px; small amounts
        // on narrow pictures round down to 0.
        int shift = width * amount / 2000;
        int[] rowShift = new int[height];
        Random random = new Random(7);
        // Up to eight slices, none at amount 0, which leaves every row unshifted; a later slice
        // overwrites an earlier one where they overlap.
        for (int slice = 0; slice < 8 && amount > 0; slice++) {
            int top = random.nextInt(height);
            // Each slice is 1 to a tenth of the height in rows, cut off at the bottom: a 500 px
            // picture gives slices of 1 to 50 rows.
            int bottom = Math.min(height, top + 1 + random.nextInt(Math.max(1, height / 10)));
            // The raw draw runs from -width to width and is scaled by amount / 1000: at width 1000
            // and amount 100 a draw of 600 moves the slice 60 px. The draws happen in the order
            // top, height, move for each slice, so changing that order changes every slice.
            int move = (random.nextInt(2 * width + 1) - width) * amount / 1000;
            for (int y = top; y < bottom; y++) {
                rowShift[y] = move;
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Red comes from further right, blue from further left, green and alpha stay.
                int sx = Math.floorMod(x - rowShift[y], width);
                int row = y * width;
                int c = in[row + sx];
                // The channel offsets stop at the row's ends instead of wrapping, so edge pixels
                // repeat there.
                int red = in[row + Math.min(width - 1, sx + shift)];
                int blue = in[row + Math.max(0, sx - shift)];
                // Alpha and green come from the shifted pixel, red from the pixel shift to its
                // right, blue from the pixel shift to its left.
                out[row + x] = (c & 0xFF00FF00) | (red & 0x00FF0000) | (blue & 0x000000FF);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }
}
