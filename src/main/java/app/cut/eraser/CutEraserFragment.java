/*
 * Runs the eraser panel of a cut editor: two seek bars for brush size and hardness, eraser, redraw
 * and zoom mode buttons, and undo and redo buttons. Mode clicks call an EraserController mode
 * setter and then mark one button as selected. Seek bar moves go to the controller, and undo and
 * redo go to an EraserActionListener. A local broadcast with the action "toggle-broadcastintent"
 * rewires the eraser and redraw click handlers through applyToggleMode. The controller must be set
 * before onCreateView, because view setup already calls it through selectEraserMode.
 */
package app.cut.eraser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import beautyrooom.filtersforselfie.sweet.face.camera.R;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import f.c.a.o.d.ButtonStateView;
import f.c.a.o.d.EraserActionListener;
import f.c.a.o.d.EraserView;

public class CutEraserFragment extends Fragment implements EraserView, ButtonStateView {

    /**
     * Click and seek bar handlers call this without a null check, so it must be set before the
     * user touches the panel.
     */
    public EraserController mController;
    public EraserActionListener mListener;
    /**
     * Initial seek bar progress, read from the arguments in onCreate; both stay 0 when no
     * arguments were set.
     */
    public int mSize, mHardness;
    public ImageView undoButton, redoButton;
    public LinearLayout eraserLayout, redrawLayout, zoomLayout;
    public ImageButton eraserButton, redrawButton, zoomButton;
    public SeekBar sizeSeekBar, hardnessSeekBar;
    public TextView sizeText, hardnessText;
    public View rootView;

    /**
     * Created and registered in onCreateView and unregistered in onDestroyView, so each view
     * lifetime has exactly one registration.
     */
    public ToggleReceiver toggleReceiver;
    /**
     * Captured in onCreate and used as the LocalBroadcastManager context for both registering and
     * unregistering, so both calls reach the same manager.
     */
    public FragmentActivity baseActivity;

    public CutEraserFragment() {
    }

    /**
     * The "size" and "hardness" keys must match the ones read back in onCreate.
     */
    public static CutEraserFragment newInstance(int size, int hardness) {
        CutEraserFragment fragment = new CutEraserFragment();
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("hardness", hardness);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * attachView runs at once, even if the views do not exist yet; onCreateView attaches again
     * once they do.
     */
    public void setController(EraserController controller) {
        mController = controller;
        mController.attachView(this);
    }

    public void setActionListener(EraserActionListener actionListener) {
        mListener = actionListener;
    }

    // With isToggle the eraser and redraw controls swap the controller mode they set
    public void applyToggleMode(boolean isToggle) {

        // In the toggle branch, each button and its layout set the controller mode of the same
        // name; in the other branch, each sets the opposite controller mode but still selects its
        // own button.
        if (isToggle) {
            redrawButton.setOnClickListener(view -> onRedrawButtonClick(view));

            redrawLayout.setOnClickListener(view -> onRedrawLayoutClick(view));

            eraserButton.setOnClickListener(view -> onEraserButtonClick(view));
            eraserLayout.setOnClickListener(view -> onEraserLayoutClick(view));

        } else {
            eraserLayout.setOnClickListener(view -> onEraserLayoutReverseClick(view));

            redrawLayout.setOnClickListener(view -> onRedrawLayoutReverseClick(view));

            eraserButton.setOnClickListener(view -> onEraserButtonReverseClick(view));

            redrawButton.setOnClickListener(view -> onRedrawButtonReverseClick(view));
        }

        // Re-clicks the selected button so the controller takes the mode under the new wiring; for
        // example, with eraser selected and isToggle false, the controller switches to redraw mode
        // while the eraser button stays selected. If zoom was selected, redraw is clicked.
        if (eraserButton.isSelected()) {
            eraserButton.performClick();
        } else {
            redrawButton.performClick();
        }

    }

    private void onRedrawButtonClick(View v) {
        mController.setRedrawMode();
        selectRedrawMode();
    }

    private void onRedrawLayoutClick(View v) {
        mController.setRedrawMode();
        selectRedrawMode();
    }

    private void onEraserButtonClick(View v) {
        mController.setEraserMode();
        selectEraserMode();
    }

    private void onEraserLayoutClick(View v) {
        mController.setEraserMode();
        selectEraserMode();
    }

    /**
     * The four reverse handlers set the opposite controller mode from the button they select;
     * onCreateView wires the same reverse mapping as its default.
     */
    private void onEraserLayoutReverseClick(View v) {
        mController.setRedrawMode();
        selectEraserMode();
    }

    private void onRedrawLayoutReverseClick(View v) {
        mController.setEraserMode();
        selectRedrawMode();
    }

    private void onEraserButtonReverseClick(View v) {
        mController.setRedrawMode();
        selectEraserMode();
    }

    private void onRedrawButtonReverseClick(View v) {
        mController.setEraserMode();
        selectRedrawMode();
    }


    public void selectRedrawMode() {
        resetModeSelection();

        redrawButton.setSelected(true);
    }

    public void selectEraserMode() {
        resetModeSelection();

        eraserButton.setSelected(true);
    }

    /**
     * The order matters: resetModeSelection enables the controller's controls, and the call below
     * must come after it to disable them. Leaving zoom through resetModeSelection enables the
     * controls again but leaves undo and redo unchanged.
     */
    public void selectZoomMode() {
        resetModeSelection();

        zoomButton.setSelected(true);
        mController.setControlsEnabled(false);
        setUndoEnabled(false);
        setRedoEnabled(false);
    }

    /**
     * Clears all three selections, so after any select call exactly one mode button is selected.
     */
    public void resetModeSelection() {

        redrawButton.setSelected(false);
        eraserButton.setSelected(false);
        zoomButton.setSelected(false);
        mController.setControlsEnabled(true);
    }

    @Override
    public void setUndoEnabled(boolean enabled) {
        if (undoButton != null) {
            undoButton.setEnabled(enabled);
        }
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        if (redoButton != null) {
            redoButton.setEnabled(enabled);
        }
    }

    @Override
    public void resetZoomIcon() {
        if (zoomButton != null) {
            zoomButton.setImageResource(R.drawable.ic_zoom_in);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, mSize and mHardness keep their default of 0.
        if (getArguments() != null) {
            mSize = getArguments().getInt("size");
            mHardness = getArguments().getInt("hardness");
        }
        baseActivity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_eraser_fragment, container, false);

        getContext();
        hardnessText = rootView.findViewById(R.id.tvHardnessCount);
        sizeText = rootView.findViewById(R.id.tvSizeCount);
        sizeSeekBar = rootView.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = rootView.findViewById(R.id.seekbar_hardness_cut);

        tintSeekBar(sizeSeekBar);

        tintSeekBar(hardnessSeekBar);

        // Progress and labels are set before bindSeekBarListeners runs, so these starting values
        // are not sent to the controller.
        sizeSeekBar.setProgress(mSize);
        hardnessSeekBar.setProgress(mHardness);
        sizeText.setText(String.valueOf(mSize));
        hardnessText.setText(String.valueOf(mHardness));

        undoButton = rootView.findViewById(R.id.btn_eraser_undo_cut);
        redoButton = rootView.findViewById(R.id.btn_eraser_redo_cut);
        eraserLayout = rootView.findViewById(R.id.layout_eraser);
        redrawLayout = rootView.findViewById(R.id.layout_redraw);
        zoomLayout = rootView.findViewById(R.id.layout_zoom);
        zoomButton = rootView.findViewById(R.id.btn_zoom_cut);
        eraserButton = rootView.findViewById(R.id.btn_eraser_cut);
        redrawButton = rootView.findViewById(R.id.btn_redraw_cut);
        TextView eraserText = rootView.findViewById(R.id.tvEraser);
        TextView redrawText = rootView.findViewById(R.id.tvRedraw);

        // This goes through resetModeSelection to mController.setControlsEnabled, so a controller
        // that is still null at this point fails here.
        selectEraserMode();
        // Undo and redo start disabled until setUndoEnabled or setRedoEnabled is called.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onUndo();
                }
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onRedo();
                }
            }
        });

        // Covers the case where setController ran before the view existed, so the controller is
        // attached again now that the buttons can be reached.
        if (mController != null) {
            mController.attachView(this);
        }
        // Default wiring, the same reverse mapping that applyToggleMode sets when isToggle is
        // false.
        eraserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.setRedrawMode();
                selectEraserMode();
            }
        });

        redrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.setEraserMode();
                selectRedrawMode();
            }
        });

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.setRedrawMode();
                selectEraserMode();
            }
        });

        redrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.setEraserMode();
                selectRedrawMode();
            }
        });

        // The zoom layout and the zoom button both enter zoom mode in the same way.
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZoomMode();
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZoomMode();
            }
        });
        // Listeners are bound only after the initial progress is set, and the receiver is
        // registered only after every button exists, because applyToggleMode uses them.
        bindSeekBarListeners();
        registerToggleReceiver();

        return rootView;
    }

    public final void bindSeekBarListeners() {
        // Every progress change is forwarded, including ones set in code, since fromUser is
        // ignored; lifting the finger sends a separate finished call.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeText.setText(String.valueOf(progress));
                mController.onSizeChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mController.onSizeChangeFinished();
            }
        });
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessText.setText(String.valueOf(progress));
                mController.onHardnessChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mController.onHardnessChangeFinished();
            }
        });
    }

    /**
     * Tints the track with SRC_ATOP; the thumb is tinted only on API 16 and above.
     */
    public final void tintSeekBar(SeekBar seekBar) {
        int color = getResources().getColor(R.color.button_tint);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public final void registerToggleReceiver() {

        toggleReceiver = new ToggleReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("toggle-broadcastintent");

        LocalBroadcastManager.getInstance(baseActivity).registerReceiver(toggleReceiver, intentFilter);

    }

    @Override
    public void onDestroyView() {

        // Unregisters through the same baseActivity context used for registering, before the view
        // is torn down.
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(toggleReceiver);

        super.onDestroyView();
    }

    /**
     * Callbacks the fragment drives: a live value and a finished signal for each seek bar, mode
     * switches, and enabling the controls.
     */
    public interface EraserController {
        void attachView(EraserView view);

        void onSizeChanged(int size);

        void onHardnessChanged(int hardness);

        void onSizeChangeFinished();

        void onHardnessChangeFinished();

        void setEraserMode();

        void setRedrawMode();

        void setControlsEnabled(boolean enabled);
    }

    /**
     * An inner, non-static class, so onReceive can call the fragment's applyToggleMode directly.
     */
    public class ToggleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the toggle action is handled. A missing "isToggle" extra reads as false, which
            // applies the reverse wiring.
            if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("toggle-broadcastintent")) {
                boolean isToggle = intent.getBooleanExtra("isToggle", false);

                applyToggleMode(isToggle);

            }

        }

    }



}
