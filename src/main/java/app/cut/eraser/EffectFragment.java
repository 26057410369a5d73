/*
 * The blur-removal brush: onCreateView blurs the source once with BlurFragment's radius and shows
 * that blurred copy in a BrushView, while the stroke paint carries a shader of the sharp source,
 * so every stroke restores the original pixels at the same coordinates. setSourceBitmap must be
 * called before the view is created. The listener receives the brushed bitmap on apply, and on
 * cancel or back only whether any stroke was drawn.
 */
package app.cut.eraser;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The blur effect: the whole picture is shown blurred, and the user brushes the blur away where
 * the picture should stay sharp. Apply hands the result to MotionListener.onApply; cancel and back
 * report through onFinish whether any stroke was made.
 */
public class EffectFragment extends Fragment implements View.OnClickListener {
    public Bitmap sourceBitmap;
    /**
     * Receives both the result on apply and the change flag on cancel or back.
     */
    public MotionListener eraserListener;
    public BlurFragment.BrushView brushView;
    public SeekBar sizeSeekBar;

    public interface MotionListener {
        void onApply(Bitmap bitmap);

        void onFinish(boolean changed);
    }

    public static EffectFragment createInstance() {
        Bundle bundle = new Bundle();
        EffectFragment fragment = new EffectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setEraserListener(MotionListener eraserListener) {
        this.eraserListener = eraserListener;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        this.sourceBitmap = bitmap;
    }

    /**
     * Back: the same as cancel.
     */
    public void closePanel() {
        if (this.eraserListener != null) {
            // After onDestroyView has cleared brushView this reports no change.
            this.eraserListener.onFinish(this.brushView != null && this.brushView.changed);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_apply_action) {
            if (this.eraserListener != null && this.brushView != null) {
                // The bitmap handed over is the one the view keeps drawing into.
                this.eraserListener.onApply(this.brushView.result);
            }
        } else if (id == R.id.button_cancel_action) {
            closePanel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        setRetainInstance(true);
        View rootView = layoutInflater.inflate(R.layout.fragment_blur, viewGroup, false);
        rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        // Each stroke paints the sharp picture back over the blurred copy.
        Paint brushPaint = BlurFragment.newBrushPaint();
        // blurBitmap returns a bitmap of the source's size, so the shader and the blurred copy
        // line up pixel for pixel; CLAMP repeats the edge pixels past the border.
        brushPaint.setShader(new BitmapShader(this.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The blur runs while the view is created; with the running-sum blur its cost depends on
        // the pixel count, not on the radius.
        this.brushView = new BlurFragment.BrushView(getContext(), BlurFragment.blurBitmap(this.sourceBitmap, BlurFragment.blurRadius(this.sourceBitmap)), brushPaint);
        this.sizeSeekBar = BlurFragment.addBrushView(rootView, this.brushView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without a view, apply does nothing and cancel reports no change.
        this.brushView = null;
    }
}
