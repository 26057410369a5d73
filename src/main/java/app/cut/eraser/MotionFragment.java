/*
 * Hosts a drawing surface over a photo where the user marks a region, hands that region to a cut
 * screen and takes the cut result back. The bitmap given through setBitmap is scaled to the screen
 * in onCreateView and wrapped in an EraseView, which calls onCropReady when a selection is done.
 * The eraser button writes the cropped image to a private file and starts CutActivity;
 * onActivityResult reads the same file back into the view. The seek bar sets the view's image
 * count, and the apply and cancel buttons report to the MotionListener through onApply or
 * onFinish.
 */
package app.cut.eraser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.garreza.photo.activity.CutActivity;

import f.c.a.n.BitmapScaler;
import f.c.a.n.EraseView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MotionFragment extends Fragment implements View.OnClickListener, EraseView.Callback {
    public View rootView;
    public ImageButton applyButton;
    public MotionListener motionListener;
    /**
     * Must be set through setBitmap before onCreateView runs, because onCreateView scales it at
     * once and replaces it with the scaled copy.
     */
    public Bitmap bitmap;
    public EraseView eraseView;
    public LinearLayout footerLayout;

    /**
     * Captured in onCreate and used later for the display size and for the private file that both
     * the eraser button and onActivityResult use.
     */
    public androidx.fragment.app.FragmentActivity activity;

    public LinearLayout containerLayout;

    public LinearLayout.LayoutParams layoutParams;

    public AppCompatSeekBar seekBar;

    public TextView tvCount;

    public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 and 1 both become an image count of 1, so the view never gets less than
            // 1; progress 7 passes through as 7.
            if (progress <= 1) {
                MotionFragment.this.tvCount.setText(String.valueOf(1));
                MotionFragment.this.eraseView.setImageCount(1);
                return;
            }
            MotionFragment.this.tvCount.setText(String.valueOf(progress));
            MotionFragment.this.eraseView.setImageCount(progress);
        }
    };

    /**
     * onFinish receives true only from finishEditing; the cancel button, and apply when nothing
     * changed, pass false.
     */
    public interface MotionListener {
        void onApply(Bitmap bitmap);

        void onFinish(boolean force);
    }

    public void finishEditing() {
        if (this.motionListener != null) {
            this.motionListener.onFinish(true);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(MotionListener motionListener) {
        this.motionListener = motionListener;
    }

    /**
     * The bundle is empty, and onCreate reads the arguments without using them, so the bitmap and
     * listener have to come through the setters.
     */
    public static MotionFragment newInstance() {
        Bundle bundle = new Bundle();
        MotionFragment fragment = new MotionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // Shows the eraser button and the footer once the erase view reports a finished selection
    @Override
    public void onCropReady() {
        this.rootView.findViewById(R.id.btnEraser).setVisibility(View.VISIBLE);
        this.footerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 2312 is the request code used when CutActivity is started from the eraser button. The
        // returned intent only has to be non-null; the image itself comes from the shared file.
        // The view check covers a result that arrives after onDetach has cleared it.
        if (requestCode == 2312 && resultCode == Activity.RESULT_OK && intent != null && this.eraseView != null) {
            try (InputStream input = this.activity.openFileInput("tmp191119")) {
                this.eraseView.setCroppedBitmap(BitmapFactory.decodeStream(input));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEraser:
                if (this.eraseView != null) {
                    Bitmap croppedBitmap = this.eraseView.getCroppedBitmap();
                    // The raw cast is there because putParcelableArrayListExtra needs an
                    // ArrayList; Point is Parcelable, so the list can travel in the intent.
                    ArrayList<Point> pointsList = (ArrayList) this.eraseView.getPointsList();
                    try {
                        // This file name must match the one read in onActivityResult. It opens in
                        // MODE_PRIVATE, so an earlier file of this name is overwritten.
                        FileOutputStream fileOutputStream = this.activity.openFileOutput("tmp191119", Context.MODE_PRIVATE);
                        try {
                            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        } finally {
                            fileOutputStream.close();
                        }
                    } catch (Exception e) {
                        // without the picture the cut screen would work on a missing or old one
                        return;
                    }
                    // The cut screen gets the drawn path, the region points and the region's
                    // top-left bound, plus the fixed "from" value 999.
                    Intent intent = new Intent(this.activity, CutActivity.class);
                    intent.putParcelableArrayListExtra("crop_path", pointsList);
                    intent.putExtra("from", 999);
                    intent.putParcelableArrayListExtra("points", this.eraseView.getRegionPoints());
                    intent.putExtra("boundLeft", this.eraseView.getBoundLeft());
                    intent.putExtra("boundTop", this.eraseView.getBoundTop());
                    startActivityForResult(intent, 2312);
                    return;
                }
                return;
            case R.id.btnReset:
                // The footer stays hidden after reset until the view reports a new selection
                // through onCropReady.
                if (this.eraseView != null) {
                    this.eraseView.reset();
                    this.rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            case R.id.button_apply_action:
                if (this.eraseView == null) {
                    return;
                }
                // Without changes nothing is returned, and onFinish(false) ends editing instead;
                // if no listener is set, the click does nothing.
                if (this.eraseView.hasChanges()) {
                    Bitmap resultBitmap = this.eraseView.getResultBitmap();
                    if (this.motionListener != null) {
                        this.motionListener.onApply(resultBitmap);
                        return;
                    }
                    return;
                } else if (this.motionListener != null) {
                    this.motionListener.onFinish(false);
                    return;
                } else {
                    return;
                }
            case R.id.button_cancel_action:
                if (this.motionListener != null) {
                    this.motionListener.onFinish(false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getArguments();
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The retained instance keeps the bitmap and listener fields across configuration changes,
        // while the view is built again each time.
        setRetainInstance(true);
        this.rootView = layoutInflater.inflate(R.layout.fragment_motion, viewGroup, false);
        this.applyButton = this.rootView.findViewById(R.id.button_apply_action);
        this.rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
        this.rootView.findViewById(R.id.btnReset).setOnClickListener(this);
        this.rootView.findViewById(R.id.btnEraser).setOnClickListener(this);
        this.containerLayout = this.rootView.findViewById(R.id.linear);
        FrameLayout headerLayout = this.rootView.findViewById(R.id.apply_header);
        this.footerLayout = this.rootView.findViewById(R.id.footer);
        LinearLayout supportFooter = this.rootView.findViewById(R.id.supportFooter);
        this.seekBar = this.rootView.findViewById(R.id.seekBar);
        this.tvCount = this.rootView.findViewById(R.id.tvCount);
        this.seekBar.setOnSeekBarChangeListener(this.seekBarChangeListener);
        this.applyButton.setOnClickListener(this);
        Toast.makeText(this.activity, getResources().getString(R.string.toast_draw), Toast.LENGTH_LONG).show();
        int widthScreen = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        int heightScreen = this.activity.getWindowManager().getDefaultDisplay().getHeight();
        int headerHeight = (int) getResources().getDimension(R.dimen.header_height);
        // The area left for the image is the screen height minus two header heights, which leaves
        // room for the header above and the footer below.
        this.bitmap = BitmapScaler.resizeToFit(this.bitmap, widthScreen, heightScreen - (headerHeight * 2));
        // With a 1080 by 1920 screen, a 100 pixel header and a scaled bitmap of 1080 by 810,
        // marginY is (1720 - 810) / 2 = 455 and marginX is 0.
        int marginY = ((heightScreen - (headerHeight * 2)) - this.bitmap.getHeight()) / 2;
        int marginX = (widthScreen - this.bitmap.getWidth()) / 2;
        this.eraseView = new EraseView(getContext(), this.bitmap, this);
        this.layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The header height is added to the top and bottom margins, so in that example the view is
        // inset by 555 pixels above and below. This centres the image between the header and the
        // footer.
        this.layoutParams.setMargins(marginX, marginY + headerHeight, marginX, marginY + headerHeight);
        this.containerLayout.addView(this.eraseView, this.layoutParams);
        // Moving the header last among its parent's children makes it draw over the newly added
        // erase view.
        headerLayout.bringToFront();
        this.footerLayout.setVisibility(View.INVISIBLE);
        // The label is also set directly, because setProgress calls the listener only when the
        // value actually changes.
        this.seekBar.setProgress(5);
        this.tvCount.setText("5");
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The view and listener are cleared here, which is why the click and result handlers check
        // them for null.
        this.motionListener = null;
        this.eraseView = null;
        this.rootView = null;
    }
}
