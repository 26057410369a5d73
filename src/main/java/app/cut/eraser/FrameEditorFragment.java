/*
 * Builds a picture-in-picture version of one bitmap when the view is created and previews it; the
 * panel has no controls, so the result depends only on the source. setBitmap must run before
 * onCreateView, which computes resultBitmap once per view with pipBitmap. Apply hands that bitmap
 * to the listener, and cancel always reports no change.
 */
package app.cut.eraser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The PIP panel: the photo, smaller and in a white frame, over a blurred copy of itself. Apply
 * hands the result to the listener's onApply; cancel and back call onFinish(false), since the
 * user changes nothing here.
 */
public class FrameEditorFragment extends Fragment implements View.OnClickListener {
    public Bitmap bitmap;
    /**
     * Null until the view has been created.
     */
    public Bitmap resultBitmap;
    public EffectFragment.MotionListener motionListener;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setMotionListener(EffectFragment.MotionListener motionListener) {
        this.motionListener = motionListener;
    }

    /**
     * Back: the same as cancel.
     */
    public void closePanel() {
        if (this.motionListener != null) {
            this.motionListener.onFinish(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_apply_action) {
            if (this.motionListener != null) {
                // Before the view exists this passes null.
                this.motionListener.onApply(this.resultBitmap);
            }
        } else if (id == R.id.button_cancel_action) {
            closePanel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setRetainInstance(true);
        View rootView = layoutInflater.inflate(R.layout.fragment_pip, viewGroup, false);
        rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        // Rebuilt every time the view is created, including the blur.
        this.resultBitmap = pipBitmap(this.bitmap);
        ((ImageView) rootView.findViewById(R.id.image_preview)).setImageBitmap(this.resultBitmap);
        return rootView;
    }

    /**
     * The blurred picture fills the result; the picture at 70 % of its size sits in the middle,
     * inside a white border 2 % of the longer side wide.
     */
    public static Bitmap pipBitmap(Bitmap source) {
        int width = source.getWidth(), height = source.getHeight();
        // The blurred copy is a new bitmap, so drawing on it leaves the source untouched.
        Bitmap result = BlurFragment.blurBitmap(source, BlurFragment.blurRadius(source));
        Canvas canvas = new Canvas(result);
        // Insetting 15 % on each side leaves 70 %: a 1000 x 800 picture gets insets of 150 and 120
        // and an inner area of 700 x 560.
        int insetX = width * 15 / 100, insetY = height * 15 / 100;
        // A 1000 px longer side gives a 20 px border; max keeps it at least 1 px for pictures
        // under 100 px.
        int border = Math.max(1, Math.max(width, height) / 50);
        Paint framePaint = new Paint();
        framePaint.setColor(Color.WHITE);
        // The white rectangle reaches border pixels past the inner area on every side; the picture
        // then covers all of it but that ring.
        canvas.drawRect(insetX - border, insetY - border, width - insetX + border, height - insetY + border, framePaint);
        // Both sides shrink by the same 70 %, so the picture keeps its aspect ratio up to
        // rounding; filtering smooths the downscale.
        canvas.drawBitmap(source, null, new Rect(insetX, insetY, width - insetX, height - insetY), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
