/*
 * Shows a crop overlay over a bitmap given by the host and reports either a cancel or the chosen
 * crop edges through CropListener. The host must call setSourceBitmap and setCropListener before
 * the fragment starts, because onStart builds the overlay from cropBitmap and the click paths call
 * the listener with no null check. onStart sizes the overlay to the screen, centres it, wires
 * eleven mode buttons plus ok, apply and cancel to one shared click listener, and selects mode 0.
 * Each mode button sets the overlay mode with the same index that it highlights.
 */
package app.cut.eraser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.photo.editor.image.tools.crop.CropOverlayView;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

public class CropFragment extends Fragment {
    /**
     * Set in onAttach from the host activity and passed to the overlay's constructor.
     */
    public Context context;
    public String sourcePath;
    public CropOverlayView cropOverlay;
    public CropListener listener;
    /**
     * Filled in onStart with eleven mode buttons; index k matches overlay mode k, and
     * highlightButton indexes into it.
     */
    public Button[] buttons;
    public Bitmap cropBitmap;
    /**
     * Set true only once the overlay has been built in onStart. Until then cancelCrop and confirmCrop
     * return without calling the listener, so no positions are read from an overlay that does not
     * exist.
     */
    public boolean ready=false;
    /**
     * Receives either a cancel or the four edge positions read from the overlay when the crop is
     * confirmed.
     */
    public interface CropListener
    {
        void onCropCancelled();
        void onCropConfirmed(int left,int top,int right,int bottom);
    }
    /**
     * One shared instance serves every button, so all routing happens by view id in
     * myClickHandler.
     */
    public View.OnClickListener clickListener = new ClickListener();
    public class ClickListener implements View.OnClickListener
    {
        public void onClick(View v)
        {
            CropFragment.this.myClickHandler(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                          Bundle savedInstanceState) {
        // Keeps this instance across configuration changes, so fields set by the host stay in
        // place.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.fragment_crop, container, false);
        final HorizontalScrollView scrollView = rootView.findViewById(R.id.horizontalScrollView);
        final LinearLayout footer = rootView.findViewById(R.id.ll_fragment_crop_footer);
        // Run after a delay so the footer has been laid out; before layout, getMeasuredWidth of
        // the first child returns 0 and the scroll would not move.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(footer.getChildAt(0).getMeasuredWidth(),0);
            }
        }, 500L);

        // Returns the strip to its left edge one second after the first scroll.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                   scrollView.fullScroll(View.FOCUS_LEFT);
            }
        },1500L);

        return rootView;
    }
    public void onStart()
    {
        super.onStart();

        // The overlay always receives a null path. Its image is whatever setSourceBitmap stored
        // before this runs.
        sourcePath = null;
        ready=true;
        // Sizes the overlay to the full screen width and to the screen height minus 156 pixels. On
        // a 1080×1920 display that gives 1080×1764.
        cropOverlay = new CropOverlayView(context,sourcePath,getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels-156, cropBitmap,1);
        RelativeLayout overlayContainerView = getView().findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        overlayContainerView.addView(cropOverlay, params);
        // Every one of these ids must exist in the layout; the loop below calls setOnClickListener
        // on each entry and would fail on a null.
        buttons=new Button[11];
        buttons[0] = getView().findViewById(R.id.button1);
        buttons[1] = getView().findViewById(R.id.button2);
        buttons[2] = getView().findViewById(R.id.button3);
        buttons[3] = getView().findViewById(R.id.button4);
        buttons[4] = getView().findViewById(R.id.button5);
        buttons[5] = getView().findViewById(R.id.button6);
        buttons[6] = getView().findViewById(R.id.button7);
        buttons[7] = getView().findViewById(R.id.button8);
        buttons[8] = getView().findViewById(R.id.button9);
        buttons[9] = getView().findViewById(R.id.button10);
        buttons[10] = getView().findViewById(R.id.button11);

        for(Button button:buttons)
            button.setOnClickListener(clickListener);

        getView().findViewById(R.id.button_ok).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);
        // Makes the highlighted button and the overlay mode start out matching each other.
        highlightButton(0);
        cropOverlay.setMode(0);

    }


    /**
     * Maps button1 to button11 onto modes 0 to 10 and highlights the same index. Ok and apply both
     * confirm. Any other id is ignored.
     */
    public void myClickHandler(View v) {
        int i = v.getId();

        if (i == R.id.button1) {
            cropOverlay.setMode(0);
            highlightButton(0);
        } else if (i == R.id.button2) {
            cropOverlay.setMode(1);
            highlightButton(1);
        } else if (i == R.id.button3) {
            cropOverlay.setMode(2);
            highlightButton(2);
        } else if (i == R.id.button4) {
            cropOverlay.setMode(3);
            highlightButton(3);
        } else if (i == R.id.button5) {
            cropOverlay.setMode(4);
            highlightButton(4);
        } else if (i == R.id.button6) {
            cropOverlay.setMode(5);
            highlightButton(5);
        } else if (i == R.id.button7) {
            cropOverlay.setMode(6);
            highlightButton(6);
        } else if (i == R.id.button8) {
            cropOverlay.setMode(7);
            highlightButton(7);
        } else if (i == R.id.button9) {
            cropOverlay.setMode(8);
            highlightButton(8);
        } else if (i == R.id.button10) {
            cropOverlay.setMode(9);
            highlightButton(9);
        } else if (i == R.id.button11) {
            cropOverlay.setMode(10);
            highlightButton(10);
        } else if (i == R.id.button_ok || i == R.id.button_apply_action) {
            confirmCrop();
        }
        else if (i == R.id.button_cancel_action) {
            cancelCrop();
        }
    }
    /**
     * The ready guard keeps clicks that arrive before onStart from reaching the listener.
     */
    public final void cancelCrop()
    {
        if(!ready)return;
        listener.onCropCancelled();
    }
    public final void confirmCrop()
    {
        if(!ready)return;
        listener.onCropConfirmed(cropOverlay.getLeftPos(), cropOverlay.getTopPos(), cropOverlay.getRightPos(), cropOverlay.getBottomPos());
    }
    /**
     * Unlike cancelCrop, this does not check ready, so the host can cancel even before the overlay
     * exists. The listener must still be set.
     */
    public void requestCancel()
    {
        listener.onCropCancelled();
    }
    public void setSourceBitmap(Bitmap cropBitmap) {
        this.cropBitmap = cropBitmap;
    }

    public void setCropListener(CropListener listener) {
        this.listener = listener;
    }

    /**
     * Greys out all eleven buttons, then colours the chosen one. buttonNum must be in 0 to 10, and
     * onStart must already have run.
     */
    public void highlightButton(int buttonNum)
    {
        for(int i=0;i<buttons.length;i++)
            buttons[i].setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black_50));
        buttons[buttonNum].setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.bg_main2));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        getActivity();
    }
}
