package com.garreza.photo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.garreza.photo.custom.CircleSizePaint;
import com.garreza.photo.widgets.canvas.WaterMarkView;

import d.m.a.n_2;

import editor.core.ui.adapter.ColorAdapter;
import editor.core.ui.adapter.ItemAdapter;
import editor.core.ui.adapter.ToolAdapter;
import editor.core.ui.fragment.BackgroundFragment;
import app.cut.eraser.BlurFragment;
import app.cut.eraser.CropFragment;
import app.cut.eraser.EffectFragment;
import app.cut.eraser.FilterEditFragment;
import app.cut.eraser.FilterFragment;
import app.cut.eraser.FrameEditorFragment;
import app.cut.eraser.FrameImageFragment;
import app.cut.eraser.GlitchFragment;
import app.cut.eraser.MotionFragment;
import editor.core.ui.fragment.OverlayFragment;
import editor.core.ui.fragment.StickerFragment;
import editor.core.ui.util.LoadingIndicator;
import editor.core.ui.util.ViewUtils;
import editor.core.ui.widget.decor.DecorateManager;
import editor.core.ui.widget.sticker.FrameItem;
import editor.core.ui.widget.sticker.ItemClickListener;
import editor.core.ui.widget.sticker.PipView;
import editor.core.ui.widget.sticker.SavedSticker;
import editor.core.ui.widget.sticker.StickerGroupView;
import editor.core.ui.widget.sticker.StickerSelection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements ItemClickListener {

    // Asks the media scanner to index a saved file.
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String scanFile;
        public String filePath;
        public MediaScannerConnection scannerConnection;

        /**
         * connect() returns before the service is bound, so the scan starts later in
         * onMediaScannerConnected, not here.
         */
        public MediaScanClient(Context context, File file, String str) {
            filePath = file.getAbsolutePath();
            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scannerConnection.scanFile(filePath, scanFile);
        }

        @Override
        public void onScanCompleted(String string, Uri uri) {
            // One client scans one file, so it disconnects after the first completion to release
            // the service binding.
            scannerConnection.disconnect();
        }
    }

    // Toolbar icons, unselected and selected, in tool order.
    public static final int[] toolIcons;
    /**
     * Must stay the same length as toolIcons: index i here is the selected form of toolIcons[i],
     * and 6 is the watermark entry in both.
     */
    public static final int[] selectedToolIcons;
    public LinearLayout stickerOptionsPanel;
    public LinearLayout eraserToolsLayout;
    public Bitmap sourceBitmap;
    public LinearLayout adjustLayout;
    public ImageButton eraserButton;
    public RelativeLayout overlayContainer;
    public ImageButton backButton;
    public LinearLayout filterPanel;
    public ImageButton blurButton;
    public RelativeLayout rootLayout;
    public LinearLayout blendPanel;
    public int toolIndex;
    public Matrix imageMatrix;
    public ColorAdapter colorAdapter;
    public Bundle arguments;
    public Matrix savedMatrix;
    public SeekBar alphaSeekBar;
    public LinearLayoutManager frameLayoutManager;
    public Matrix tempMatrix;
    public PipView eraserView;
    public LinearLayoutManager stickerLayoutManager;
    public SavedSticker currentSticker;
    public RecyclerView frameRecyclerView;
    public RelativeLayout effectContainer;
    public View noneView;
    public LinearLayout bottomBar;
    public boolean isRtl;
    public ImageEditView canvasView;
    public RelativeLayout optionContainer;
    public boolean frameApplied;
    public Animation slideUpAnimation;
    public SeekBar blurSeekBar;
    public boolean backgroundApplied;
    public Animation slideDownAnimation;
    public SeekBar foregroundSeekBar;
    public boolean overlayApplied;
    public Animation fadeInAnimation;
    public SeekBar backgroundSeekBar;
    public View selectedToolView;
    public Animation fadeOutAnimation;
    public SeekBar focalZoomHorizontalBar;
    public Bitmap overlayBitmap;
    public StickerSelection stickerSelection;
    public SeekBar focalZoomVerticalBar;
    public Button[] toolButtons;
    public f.e.a.d.d.e.f.a contentItem;
    public FrameLayout stickerContainer;
    public Bitmap maskBitmap;
    public FrameLayout textContainer;
    public i.a.a.a.a.a imageProcessor;
    public BackgroundFragment backgroundFragment;
    public DecorateManager pipText;
    public String[] assetNames;
    public float scaleFactor;
    public ImageView previewImage;
    public ViewFlipper flipper;
    public ImageView overlayImage;
    public i.a.a.a.a.a blurProcessor;
    public SavedSticker copiedSticker;
    public int activeTabId;
    public StickerFragment stickerFragment;
    public StickerGroupView stickerGroupView;
    public FrameImageFragment frameImageFragment;
    public OverlayFragment overlayFragment;
    public View watermarkAddTextView;
    public GlitchFragment glitchFragment;
    public FilterFragment filterFragment;
    public View watermarkContainerView;
    public EffectFragment effectFragment;
    public ItemAdapter frameItemAdapter;
    public HorizontalScrollView pipFooterScroll;
    public FilterEditFragment filterEditFragment;
    public ItemAdapter stickerItemAdapter;
    public FrameEditorFragment frameEditorFragment;
    public List<FrameItem> frameItems;
    public String currentPackage;
    public MotionFragment motionFragment;
    public WaterMarkView waterMarkView;
    public f.e.a.d.c.a externalView;
    public boolean isEdited;
    public BlurFragment blurFragment;
    public LoadingIndicator loadingIndicator;
    public CropFragment pipToolFragment;
    public float aspectRatio;
    public int frameIndex;
    public Bitmap deleteIcon;
    public int selectedPosition;
    public Bitmap rotateIcon;
    public f.e.a.d.d.e.d_2 externalDetails;
    public SeekBar eraserSizeSeekBar;
    public LinearLayout toolsLayout;
    public SeekBar eraserHardnessSeekBar;
    public int viewWidth;
    public TextView titleText;
    public TextView sizeLabel;
    public ToolAdapter toolAdapter;
    public TextView hardnessLabel;
    public Bitmap originalBitmap;
    public RecyclerView toolRecyclerView;
    public CircleSizePaint circlePaint;
    public Bitmap frameBitmap;
    public RecyclerView stickerRecyclerView;
    public ImageButton eraserBackButton;
    public Bitmap resultBitmap;
    public FrameLayout stickerLayer;
    public LinearLayout eraserSizeLayout;
    public FrameLayout textLayer;
    public LinearLayout eraserHardnessLayout;
    public int cropMaxHeight = 4;
    public int cropMaxWidth = 5;
    public int cropDefaultScale = 3;
    public d.m.a.c_2 hostActivity = this;
    public Context appContext = this;
    public int bitmapMode = 2;
    public Matrix initialMatrix = new Matrix();
    public Matrix endMatrix = new Matrix();
    public int offsetX = 0;
    public int offsetY = 0;
    public int selectedIndex = -1;
    public int fragmentContainerId = R.id.pip_text_view_fragment_container;
    public int lastTabId = -1;
    public boolean isFirstLoad = true;
    public int alpha = 255;
    public CropFragment.CropListener pipListener = new CropFragment.CropListener() {
        @Override
        public void onCancel() {
            // Cancelling leaves the canvas and the crop fragment's bitmap as they were and does
            // not refresh the editor.
            n_2 manager = u().a();
            manager.m(getPipToolFragment(FrameEditorActivity.this));
            manager.f();
        }

        @Override
        public void onCropConfirmed(int i, int i2, int i3, int i4) {
            // The crop runs first, then the fragment's bitmap is cleared and the editor refreshed,
            // so the frame is redrawn over the cropped image.
            canvasView.cropBitmap(i, i2, i3, i4);
            getPipToolFragment(FrameEditorActivity.this).setCropBitmap(null);
            n_2 manager = u().a();
            manager.m(getPipToolFragment(FrameEditorActivity.this));
            manager.f();
            refreshEditor(FrameEditorActivity.this);
        }
    };
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            // Opacity, sticker blur and pip alpha act on every progress step. Motion blur and
            // focal zoom wait for onStopTrackingTouch below.
            if (seekBar.getId() == R.id.seekbar_sticker_opacity) {
                // The current sticker is null whenever none is selected (see onStickerReleased),
                // so every sticker bar checks before use.
                if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    getCurrentSticker(FrameEditorActivity.this).setBitmapAlpha(i);
                }
            } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    int radius = (int) ViewUtils.progressToBlurRadius(i);
                    getCurrentSticker(FrameEditorActivity.this).setBlurSticker(radius);
                }
            } else {
                Paint paint;
                if (seekBar.getId() == R.id.skb_pip_foreground) {
                    setAlpha(FrameEditorActivity.this, i);
                    paint = canvasView.bitmapPaint;
                } else {
                    if (seekBar.getId() != R.id.skb_pip_background) {
                        // Any other bar is ignored, so no paint is touched.
                        return;
                    }
                    paint = canvasView.drawPaint;
                }
                // Progress goes straight into Paint alpha, which runs from 0 to 255, so these bars
                // are expected to span that range.
                paint.setAlpha(i);
                // postInvalidate may be called from any thread; the canvas redraws with the new
                // alpha on the next frame.
                canvasView.postInvalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            // Releasing the pip blur bar does nothing here.
            if (id != R.id.pip_blur_seek_bar) {
                if (id != R.id.seekbar_sticker_motion_blur_distance
                        && id != R.id.seekbar_sticker_motion_blur_angle) {
                    if ((id == R.id.seekbar_sticker_focal_zoom_vertical
                            || id == R.id.seekbar_sticker_focal_zoom_horizontal)
                            && getCurrentSticker(FrameEditorActivity.this) != null) {
                        // Both values are sent together, whichever bar was released.
                        // getStrengthSeekBar returns the horizontal bar and getOpacitySeekBar the
                        // vertical one.
                        getCurrentSticker(FrameEditorActivity.this)
                                .setFocalZoom(getStrengthSeekBar(FrameEditorActivity.this).getProgress(),
                                        getOpacitySeekBar(FrameEditorActivity.this).getProgress());
                    }
                } else if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    // Distance is the raw progress. Example: size 50 and hardness 50 give distance
                    // 50.0 and angle 180 degrees.
                    float distance = getSizeSeekBar(FrameEditorActivity.this).getProgress() / 1.0F;
                    // progress 0..100 mapped to 0..360 degrees
                    float angle = getHardnessSeekBar(FrameEditorActivity.this).getProgress() * 3.6F;
                    getCurrentSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                }
            }
        }
    };
    public List<String> imagePaths = new ArrayList<>();
    public boolean isStickerEditing = false;
    public boolean hasBlend = false;
    public boolean blurApplied = false;
    public boolean eraserApplied = false;
    public boolean filterApplied = false;
    public boolean overlayShown = false;
    public boolean firstLaunch = true;
    public List<FrameItem> frameStickers = new ArrayList<>();
    public List<FrameItem> overlayStickers = new ArrayList<>();
    public List<FrameItem> blurItems = new ArrayList<>();
    public List<FrameItem> eraserItems = new ArrayList<>();
    public boolean isLoadingFrames = false;
    public int defaultCutoutIndex = -1;
    public boolean isSaved = false;
    public boolean isSharing = false;
    public boolean isFirstFocus = true;
    public ArrayList<View> pendingViewsList = new ArrayList<>();
    // Keeps the eraser undo and redo buttons in step with the eraser history.
    public PipView.HistoryListener historyListener = new PipView.HistoryListener() {
        @Override
        public void onUndoDisabled() {
            findViewById(R.id.btn_eraser_undo).setEnabled(false);
        }

        @Override
        public void onRedoEnabled() {
            findViewById(R.id.btn_eraser_redo).setEnabled(true);
        }

        @Override
        public void onRedoDisabled() {
            findViewById(R.id.btn_eraser_redo).setEnabled(false);
        }

        @Override
        public void onUndoEnabled() {
            findViewById(R.id.btn_eraser_undo).setEnabled(true);
        }
    };
    public SavedSticker.StickerListener stickerListener = new SavedSticker.StickerListener() {
        @Override
        public void onStickerDuplicated(Bitmap bitmap, Matrix matrix) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            // The copy gets the same delete and rotate icons and empty strings for both text
            // arguments.
            setCopiedSticker(activity,
                    new SavedSticker(activity, bitmap, null, activity.deleteIcon, activity.rotateIcon, "", ""));
            getCopiedSticker(activity)
                    .setTextAndStickerSelectedListner(StickerSelection.createSelectionListener(activity.stickerContainer));
            getCopiedSticker(activity).setStickerViewEditModeListener(getFrameHolder(activity));
            // the copy is placed beside the original
            matrix.postTranslate(100.0F, 0.0F);
            getCopiedSticker(activity).setMatix(matrix);
            activity.selectSticker(getCopiedSticker(activity));
            activity.stickerContainer.addView(getCopiedSticker(activity));
        }

        @Override
        public void onStickerReleased(SavedSticker sticker) {
            // Clearing the current sticker makes the sticker bars stop affecting it.
            setCurrentSticker(FrameEditorActivity.this, null);
            getStickerLayer(FrameEditorActivity.this).setVisibility(View.GONE);
            getStickerOptionsPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // Sticker editing stays on while an eraser is active, and the blur reload is skipped
            // with it.
            if (!hasActiveEraser(FrameEditorActivity.this)) {
                setStickerEditing(FrameEditorActivity.this, false);
                requestBlurReload(FrameEditorActivity.this, false);
            }
            notifyStickerCleared(FrameEditorActivity.this);
        }

        @Override
        public void onStickerSelected(SavedSticker sticker) {
            setStickerEditing(FrameEditorActivity.this, true);
            // Page 9 and tab -1 are the same pair the watermark toggle uses when it hides its
            // panel.
            showToolPage(9);
            setActiveTabId(FrameEditorActivity.this, -1);
            setCurrentSticker(FrameEditorActivity.this, sticker);
            getStickerLayer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getStickerOptionsPanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getOverlayContainer(FrameEditorActivity.this).setVisibility(View.GONE);
            getFilterPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getBlendPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // Raised above its siblings so the options are drawn over the canvas, not hidden under
            // it.
            getStickerLayer(FrameEditorActivity.this).bringToFront();
            getEffectContainer(FrameEditorActivity.this).setVisibility(View.GONE);
            getBottomBar(FrameEditorActivity.this).setVisibility(View.GONE);
            getOptionContainer(FrameEditorActivity.this).setVisibility(View.GONE);
            updateStickerState(FrameEditorActivity.this);
        }
    };
    public MotionFragment.MotionListener eraserListener = new MotionFragment.MotionListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            // The fragment's bitmap is cleared after the result reaches the canvas, then the
            // editor is refreshed so the frame is reapplied.
            canvasView.setBlurEraserBitmap(bitmap);
            getBlurFragment2(FrameEditorActivity.this).setBitmap(null);
            n_2 manager = u().a();
            manager.m(getBlurFragment2(FrameEditorActivity.this));
            manager.f();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onFinish(boolean z) {
            n_2 manager = u().a();
            manager.m(getBlurFragment2(FrameEditorActivity.this));
            manager.f();
        }
    };
    public MotionFragment.MotionListener effectListener = new MotionFragment.MotionListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            // Unlike eraserListener, this one leaves the fragment's bitmap set.
            canvasView.setBlurEraserBitmap(bitmap);
            n_2 manager = u().a();
            manager.m(getTextController(FrameEditorActivity.this));
            manager.f();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onFinish(boolean z) {
            n_2 manager = u().a();
            manager.m(getTextController(FrameEditorActivity.this));
            manager.f();
        }
    };
    public BlurFragment.BlurListener blurListener = new BlurFragment.BlurListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            // Unlike the motion listeners, applying blur does not refresh the editor. It also
            // dismisses the text controller fragment when one exists.
            canvasView.setBlurEraserBitmap(bitmap);
            getBlurFragment(FrameEditorActivity.this).setBitmap(null);
            n_2 manager = u().a();
            manager.m(getBlurFragment(FrameEditorActivity.this));
            manager.f();
            if (getTextController(FrameEditorActivity.this) != null) {
                n_2 effectManager = u().a();
                effectManager.m(getTextController(FrameEditorActivity.this));
                effectManager.f();
            }
        }

        @Override
        public void onFinish(boolean z) {
            n_2 manager = u().a();
            manager.m(getBlurFragment(FrameEditorActivity.this));
            manager.f();
        }
    };

    static {
        // Runs once when the class loads, before any instance exists. If the native library is
        // missing, loading this class fails with UnsatisfiedLinkError.
        System.loadLibrary("NativeImageProcessor");
        toolIcons = new int[]{
                R.drawable.ic_add_frame,
                R.drawable.background,
                R.drawable.magic_wand,
                R.drawable.like,
                R.drawable.transparency_white,
                R.drawable.blur_white,
                R.drawable.watermark,
                R.drawable.eraser_nomal,
                R.drawable.ic_overlay
        };
        selectedToolIcons = new int[]{
                R.drawable.ic_add_frame_sel,
                R.drawable.background_blue,
                R.drawable.magic_wand_blue,
                R.drawable.like_blue,
                R.drawable.transparency,
                R.drawable.blur_blue,
                R.drawable.watermark_blue,
                R.drawable.eraser_selected,
                R.drawable.ic_overlay_blue
        };
    }

    /**
     * These static helpers take the activity explicitly and return the value they store, so
     * listener code can set and read a field in one expression.
     */
    public static boolean setBlurApplied(FrameEditorActivity activity, boolean blurApplied) {
        activity.blurApplied = blurApplied;
        return blurApplied;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public static BlurFragment getBlurFragment(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    public static CropFragment getPipToolFragment(FrameEditorActivity activity) {
        return activity.pipToolFragment;
    }

    public static SeekBar getStrengthSeekBar(FrameEditorActivity activity) {
        return activity.focalZoomHorizontalBar;
    }

    /**
     * Mask, eraser and blur modes each select exactly one of the three buttons. The mode goes to
     * the eraser view only if it exists, but the buttons update either way.
     */
    private void onMaskModeClicked(View view) {
        if (eraserView != null) {
            eraserView.setMode(2);
        }
        eraserButton.setSelected(true);
        backButton.setSelected(false);
        blurButton.setSelected(false);
    }

    public static void refreshEditor(FrameEditorActivity activity) {
        activity.applyFrameBitmap();
    }

    public static SeekBar getOpacitySeekBar(FrameEditorActivity activity) {
        return activity.focalZoomVerticalBar;
    }

    public static int setActiveTabId(FrameEditorActivity activity, int i) {
        activity.activeTabId = i;
        return i;
    }

    public static boolean isStickerEditing(FrameEditorActivity activity) {
        return activity.isStickerEditing;
    }

    /**
     * Mode 3 selects backButton, not eraserButton.
     */
    private void onEraserModeClicked(View view) {
        if (eraserView != null) {
            eraserView.setMode(3);
        }
        eraserButton.setSelected(false);
        blurButton.setSelected(false);
        backButton.setSelected(true);
    }

    public static FrameLayout getStickerLayer(FrameEditorActivity activity) {
        return activity.stickerLayer;
    }

    public static boolean setStickerEditing(FrameEditorActivity activity, boolean isStickerEditing) {
        activity.isStickerEditing = isStickerEditing;
        return isStickerEditing;
    }

    public static LinearLayout getStickerOptionsPanel(FrameEditorActivity activity) {
        return activity.stickerOptionsPanel;
    }

    private void onBlurModeClicked(View view) {
        eraserButton.setSelected(false);
        blurButton.setSelected(true);
        backButton.setSelected(false);
        if (eraserView != null) {
            eraserView.setMode(4);
        }
    }

    public static RelativeLayout getOverlayContainer(FrameEditorActivity activity) {
        return activity.overlayContainer;
    }

    public static LinearLayout getFilterPanel(FrameEditorActivity activity) {
        return activity.filterPanel;
    }

    private void restoreFrameFromArguments() {
        // Bundle.getString returns null when there is no "package" key, and that null is passed
        // on.
        String string = arguments.getString("package");
        FrameImageFragment fragment = (FrameImageFragment) u().d("frameImageFragment");
        frameImageFragment = fragment;
        // The package is loaded and its first item selected only when the tagged fragment exists
        // and h0() holds; otherwise nothing changes.
        if (fragment != null && fragment.h0()) {
            frameImageFragment.loadPackage(string);
            frameImageFragment.selectItem(0);
        }
    }

    public static LinearLayout getBlendPanel(FrameEditorActivity activity) {
        return activity.blendPanel;
    }

    public static RelativeLayout getEffectContainer(FrameEditorActivity activity) {
        return activity.effectContainer;
    }

    private void applyPackageFromArguments() {
        // As in the other argument readers, a missing "package" key reaches applySticker as null.
        applySticker(arguments.getString("package"));
    }

    public static LinearLayout getBottomBar(FrameEditorActivity activity) {
        return activity.bottomBar;
    }

    public static RelativeLayout getOptionContainer(FrameEditorActivity activity) {
        return activity.optionContainer;
    }

    private void showPipMode() {
        showToolPage(1);
        activeTabId = R.id.button_pip;
    }

    public static void updateStickerState(FrameEditorActivity activity) {
        activity.selectColorSticker();
    }

    public static SavedSticker getCurrentSticker(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    private void scrollToChild(LinearLayout linearLayout) {
        // Scrolls by the width of child 1 in left-to-right layouts and child 0 in right-to-left
        // ones. The width is 0 before the first layout pass, and left-to-right needs at least two
        // children.
        pipFooterScroll.scrollTo(linearLayout.getChildAt(!isRtl ? 1 : 0).getMeasuredWidth(), 0);
    }

    public static boolean hasActiveEraser(FrameEditorActivity activity) {
        return activity.hasStickerView();
    }

    public static SavedSticker setCurrentSticker(FrameEditorActivity activity, SavedSticker sticker) {
        activity.currentSticker = sticker;
        return sticker;
    }

    private void scrollTabsToStart() {
        // FOCUS_LEFT scrolls to the left edge, whatever the layout direction.
        pipFooterScroll.fullScroll(View.FOCUS_LEFT);
    }

    public static void requestBlurReload(FrameEditorActivity activity, boolean z) {
        activity.reloadBlur(z);
    }

    public static void notifyStickerCleared(FrameEditorActivity activity) {
        activity.refreshStickerTools();
    }

    private void loadPackageAndSelectFirst() {
        selectStickerByName(arguments.getString("package"));
        // The package must be selected before its first frame can be picked.
        selectFrameAt(0);
    }

    public static SavedSticker getCopiedSticker(FrameEditorActivity activity) {
        return activity.copiedSticker;
    }

    public static SavedSticker setCopiedSticker(FrameEditorActivity activity, SavedSticker sticker) {
        activity.copiedSticker = sticker;
        return sticker;
    }

    private void bringEffectContainerToFront() {
        // Without this the effect container can sit under later-added siblings and miss touches.
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    private void toggleWatermarkPanel() {
        // nothing to toggle while the watermark text editor is open
        if (watermarkAddTextView == null || watermarkAddTextView.getVisibility() != 0) {
            int activeToolId;
            if (watermarkContainerView.getVisibility() == 0) {
                // 4 is View.INVISIBLE: the panel keeps its layout space, so the layout does not
                // jump when it is shown again.
                watermarkContainerView.setVisibility(4);
                showToolPage(9);
                activeToolId = -1;
            } else {
                watermarkContainerView.setVisibility(0);
                showToolPage(6);
                activeToolId = R.id.button_pip_watermark;
            }
            // -1 marks that no tool tab is active.
            activeTabId = activeToolId;
        }
    }
}
