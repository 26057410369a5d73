package com.garreza.photo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;

import beautyrooom.filtersforselfie.sweet.face.camera.R;
import com.garreza.photo.custom.CircleSizePaint;
import app.photo.editor.adapter.BackgroundAdapter;
import app.photo.editor.adapter.FrameListAdapter;
import app.photo.editor.analytics.EventLogger;
import app.photo.editor.data.OverlayStore;
import app.photo.editor.fragment.AdjustManagerFragment;
import app.photo.editor.fragment.BlendFragment;
import app.cut.eraser.BlurFragment;
import app.cut.eraser.BlurHelper;
import app.photo.editor.fragment.BlurPanelFragment;
import app.cut.eraser.CropFragment;
import app.cut.eraser.CutStubFragment;
import app.cut.eraser.EffectFragment;
import app.cut.eraser.FilterEditFragment;
import app.cut.eraser.FrameImageFragment;
import app.photo.editor.fragment.StickerFragment;
import app.photo.editor.save.SaveHelper;
import app.photo.editor.util.UriUtils;
import app.photo.editor.util.ViewUtils;
import app.photo.editor.widget.sticker.EraserView;
import app.photo.editor.widget.sticker.FrameItem;
import app.photo.editor.widget.sticker.FrameItemAdapter;
import app.photo.editor.widget.sticker.ItemClickListener;
import app.photo.editor.widget.sticker.SkewView;
import app.photo.editor.widget.sticker.StickerView;
import app.photo.editor.widget.text.DecorateManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements ItemClickListener {

    public RelativeLayout adContainer;


    public static final int[] SIZE_PRESETS;
    public FrameItemAdapter frameAdapter;
    public DecorateManager overlayController;
    public Bitmap baseBitmap;
    public Bitmap overlayBitmap2;
    public int cropMaxWidth = 5;
    public int cropDefaultScale = 3;
    public Bitmap originalBitmap;
    public Bitmap maskBitmap;
    public Bitmap blurBitmap;
    public Bitmap previewBitmap;

    public d.m.a.c_2 hostActivity = this;
    /**
     * -1 means no frame is selected, and applyFrameBitmap then falls back to originalBitmap.
     */
    public int currentFrameIndex = -1;
    public int fragmentContainerId = R.id.pip_text_view_fragment_container;


    public List<String> frameNames = new ArrayList<>();

    public boolean hasBlur = false;
    public boolean hasChanges = false;
    public StickerView currentSticker;
    public boolean isStickerMode = false;
    public boolean isBlurMode = false;
    public boolean blurEnabled = false;
    public boolean isAnimating = false;
    public boolean isEditorMode = true;
    public List<FrameItem> frameStickers = new ArrayList<>();
    public List<FrameItem> eraserItems = new ArrayList<>();
    /**
     * Holds the view id of the open tool button, or -1 when none is open.
     */
    public int activeTabId;
    public int selectedFrameIndex = -1;
    public boolean hasFrameOverlay = false;
    public boolean hasPipFrames = false;
    public boolean autoSelectFirst = true;
    public ArrayList<View> pendingViews = new ArrayList<View>();
    public boolean isRtl;
    public boolean fullScreenFlag;
    public LinearLayoutManager stickerLayoutManager;
    public LinearLayoutManager frameLayoutManager;
    public View addBackgroundButton;
    public LinearLayout blurLayout;
    public LinearLayout blendLayout;
    public LinearLayout bottomBar;
    public BlurPanelFragment blurPanel;
    public SeekBar blurSeekBar;

    public SeekBar backgroundSeekBar;
    public SeekBar foregroundSeekBar;

    public Animation slideInAnimation;
    public StickerFragment stickerFragment;
    public FrameImageFragment frameImageFragment;
    public CutStubFragment blurFragment;

    public FilterEditFragment activeFragment;
    public EffectFragment adjustFragment;
    public CropFragment cropFragmentInstance;

    public BlurFragment blurFragment2;
    public BlurHelper blurHelper;

    public LinearLayout layerListContainer;
    public EraserView eraserView;
    public StickerView stickerView;
    public RelativeLayout effectLayout;
    public SeekBar focalZoomHorizontalBar;
    public SeekBar focalZoomVerticalBar;
    public f.e.a.d.d.e.f.a effectHolder;
    public FrameLayout stickerContainer;
    public i.a.a.a.a.a imageFilter;
    public BlendFragment blendFragment;
    public ImageView previewImageView;
    public ViewFlipper flipper;
    public SkewView frameFragment;
    public AdjustManagerFragment adjustManager;
    public FrameListAdapter stickerAdapter;
    public String imagePath;
    public boolean isProcessing;
    public BackgroundAdapter frameAdapter2;
    public SeekBar sizeSeekBar;
    public TextView sizeText;
    public CircleSizePaint circleSizePaint;

    public final void closeBlurStickerPanel() {
        // The flag is cleared so that back handling no longer treats this panel as open. The layer
        // list comes back in place of the panel.
        isAnimating = false;
        layerListContainer.setVisibility(View.VISIBLE);
        blurLayout.setVisibility(View.GONE);
    }

    public ImageEditView canvasView;
    public TextView titleText;

    public final void closeHairColorPanel() {
        // The flag is cleared together with hiding the panel, so the next back press does not try
        // to close it again.
        isBlurMode = false;
        layerListContainer.setVisibility(View.VISIBLE);
        filterPanel.setVisibility(View.GONE);
    }

    public LinearLayout filterPanel;

    public int frameSize;
    public int frameTintColor;

    @Override
    public void onBackPressed() {
        // Outside editor mode hasBlur is cleared, and each back press closes only one open
        // sub-panel, in this order: skew, eraser, hair color, transparency, blur sticker. If none
        // is open, control falls through to the fragment chain below, since hasBlur is now false.
        if (!isEditorMode) {
            hasBlur = false;
            if (hasChanges) {
                if (frameFragment != null) {
                    finishSkew(false);
                }
                return;
            }

            if (isStickerMode) {
                isStickerMode = false;
                if (eraserView != null) {
                    finishEraser(false);
                }
                return;
            }

            if (isBlurMode) {
                isBlurMode = false;
                closeHairColorPanel();
                return;
            }

            if (blurEnabled) {
                blurEnabled = false;
                closeTransparencyPanel();
                return;
            }

            if (isAnimating) {
                isAnimating = false;
                closeBlurStickerPanel();
                return;
            }
        }

        /* MAIN BACK CONTROL */
        if (hasBlur) {

            // Edit mode is left before any panel closes. The panel order here differs from the one
            // above: the eraser is checked before skew. With no panel open, the whole edit state
            // is reset.
            canvasView.exitEditMode();

            if (isStickerMode) {
                isStickerMode = false;
                finishEraser(false);
            } else if (hasChanges) {
                finishSkew(false);
            } else if (isBlurMode) {
                isBlurMode = false;
                closeHairColorPanel();
            } else if (blurEnabled) {
                blurEnabled = false;
                closeTransparencyPanel();
            } else if (isAnimating) {
                isAnimating = false;
                closeBlurStickerPanel();
            } else {
                resetEditState();
            }

        }

        /* FRAGMENT BACK HANDLING */
        else {
            // Both helpers are created on demand, so from here on overlayController is never null
            // and dismissEditor is always consulted before the later branches.
            if (frameAdapter == null) {
                frameAdapter = new FrameItemAdapter();
            }
            if (overlayController == null) {
                overlayController = new DecorateManager();
            }

            // Only the first open fragment in this chain handles the press. Their order sets which
            // overlay closes first when several report h0() as true.
            if (cropFragmentInstance != null && cropFragmentInstance.h0()) {
                cropFragmentInstance.requestCancel();
            } else if (blurFragment != null && blurFragment.h0()) {
                blurFragment.finishEditing();
            } else if (blurPanel != null && blurPanel.h0()) {
                blurPanel.closePanel();
            } else if (adjustManager != null && adjustManager.h0()) {
                adjustManager.closeAdjust();
            } else if (frameImageFragment != null && frameImageFragment.h0()) {
                frameImageFragment.closeFrameImage();
            } else if (blurFragment2 != null && blurFragment2.h0()) {
                blurFragment2.closeBlur();
            } else if (overlayController == null || !overlayController.dismissEditor(hostActivity)) {
                if (adjustFragment != null && adjustFragment.h0()) {
                    adjustFragment.closeEffect();
                } else if (blurHelper != null && blurHelper.h0()) {
                    blurHelper.closeHelper();
                } else if (blendFragment != null && blendFragment.h0()) {
                    blendFragment.resetEraser();
                    throw null;
                } else if (activeFragment != null && activeFragment.h0()) {
                    if (!activeFragment.hasChanges()) {
                        toggleFullFragment(false);
                    } else if (activeFragment != null && activeFragment.h0()) {
                        activeFragment.finishFilterSelection();
                    }

                } else if (flipper.getDisplayedChild() != 9) {
                    showToolPage(9);
                    activeTabId = -1;
                } else if (overlayController == null || !overlayController.dismissPanel(hostActivity)) {
                    if (frameAdapter == null || !frameAdapter.consumeBackPress()) {
                        // While text is active in the sticker container, back hides the layer list
                        // instead of offering to discard the image.
                        if (overlayController != null && stickerContainer != null &&
                                DecorateManager.hasActiveText(stickerContainer)) {
                            if (layerListContainer.getVisibility() == View.VISIBLE) {
                                layerListContainer.setVisibility(View.GONE);
                            }
                        } else {
                            showDiscardDialog();
                        }
                    }
                }
            }
        }
    }

    public final void removeStickerViews() {
        // Children are collected first and removed afterwards, because removing by index while
        // walking the container shifts later children down and skips every view that follows a
        // removed one.
        int count = stickerContainer.getChildCount();
        List<View> toRemove = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                toRemove.add(child);
            }
        }
        for (int j = 0; j < toRemove.size(); j++) {
            stickerContainer.removeView(toRemove.get(j));
        }
    }

    public final void applyFrameBitmap() {
        // -1 means no frame is chosen, and the original bitmap is shown. Any other negative index
        // is ignored. The frame image is decoded from resources again on each call.
        if (currentFrameIndex == -1) {
            updateBackground(originalBitmap);
            return;
        }
        if (stickerAdapter == null) {
            return;
        }

        int index = currentFrameIndex;
        if (index < 0) {
            return;
        }

        FrameItem selectedFrame = stickerAdapter.getItem(index);
        Bitmap frameImage = BitmapFactory.decodeResource(getResources(), selectedFrame.imageResId);
        updateBackground(frameImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean hasTools = true;
        // Window features must be requested before content is set, or the framework throws. 1 is
        // FEATURE_NO_TITLE and 1024 is FLAG_FULLSCREEN.
        requestWindowFeature(1);
        getWindow().addFlags(1024);
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the bind and setup calls that follow look up views in
        // it.
        setContentView(R.layout.activity_frame);
        setupScreenAndAds();
        bindStickerEditViews();
        readArguments();
        bindMotionAndZoomControls();
        setupViews();
        loadInitialImage();
        setupPipView();
        showFilterFragment();
        initContainers();
        if (OverlayStore.items == null || OverlayStore.items.size() <= 0) {
            hasTools = false;
        }
        // isRtl is true only when OverlayStore.items is non-null and non-empty, and the overlay
        // picker is set up only in that case.
        isRtl = hasTools;
        if (isRtl) {
            setupOverlayPicker();
        }
        setupFrameOverlay();
        setupWatermarkView();
        setupPipLayout(savedInstanceState);
        restoreFromExtras();
    }

    @Override
    public void onDestroy() {
        // Bitmaps are recycled before super.onDestroy() to free their pixel memory. Drawing a
        // recycled bitmap afterwards throws, so the fields are also cleared.
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
        if (overlayBitmap2 != null) {
            overlayBitmap2.recycle();
        }
        overlayBitmap2 = null;
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        super.onDestroy();
    }

    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {

            case R.id.btn_sticker_eraser:
                openStickerEraser();
                break;
            case R.id.btn_sticker_transparent:
                openStickerTransparency();
                break;
            case R.id.btn_transparent_sticker_done:
                closeTransparencyPanel();
                break;
            case R.id.btn_sticker_blur:
                openStickerBlur();
                break;
            case R.id.btn_motion_blur_sticker_done:
                layerListContainer.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.GONE);
                break;
            case R.id.btn_focal_zoom_sticker_done:
                layerListContainer.setVisibility(View.VISIBLE);
                effectLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_blur_sticker_done:
                closeBlurStickerPanel();
                break;

            case R.id.btn_sticker_motion_blur:
                layerListContainer.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);

                // The sticker's motion blur distance and angle are truncated to int progress
                // values on bars with a range of 0 to 100.
                int fdAngle = (int) (stickerView.getMotionBlurDistance() * 1.0F);
                blurSeekBar.setProgress(fdAngle);
                blurSeekBar.setMax(100);
                int fdAngleV = (int) (stickerView.getMotionBlurAngle() * 1.0F);
                foregroundSeekBar.setProgress(fdAngleV);
                foregroundSeekBar.setMax(100);
                break;

            case R.id.btn_sticker_focal_zoom:
                layerListContainer.setVisibility(View.GONE);
                effectLayout.setVisibility(View.VISIBLE);

                int zoomHorizontal = stickerView.getFocalZoomHorizontal();
                focalZoomHorizontalBar.setProgress(zoomHorizontal);

                int zoomVertical = stickerView.getFocalZoomVertical();
                focalZoomVerticalBar.setProgress(zoomVertical);
                break;

            case R.id.btn_sticker_skew:
                openStickerSkew();
                break;
            case R.id.apply_skew:
                finishSkew(true);
                break;

            case R.id.btn_eraser_undo:
                eraserView.undo();
                break;
            case R.id.btn_eraser_redo:
                eraserView.redo();
                break;

            case R.id.btn_eraser_sticker_done:
                finishEraser(true);
                break;
            case R.id.resetSkew:
                frameFragment.reset();
                break;
            case R.id.btn_frame_hair_color:
                openHairColor();
                break;
            case R.id.btn_frame_hair_color_none:
                stickerView.setColorBitmap(stickerView.defaultColorBitmap);
                break;
            case R.id.btn_frame_hair_color_back:
                closeHairColorPanel();
                break;
        }
    }

    public void myClickHandler(View view) {
        // Every tap first ends any eraser session with false, the same call back navigation uses,
        // and deselects the sticker view.
        finishEraser(false);
        if (stickerView != null) {
            stickerView.setViewSelected(false);
        }
        int viewId = view.getId();

        // Tool pages that stay open store their view id in activeTabId, so a second tap on the
        // same button closes them. One-shot tools store -1, so they reopen on every tap.
        if (activeTabId != viewId) {
            if (viewId == R.id.button_frame_overlay) {
                showToolPage(0);
                activeTabId = viewId;
            } else if (viewId == R.id.button_overlay) {
                showToolPage(8);
                activeTabId = viewId;
            } else if (viewId == R.id.button_pip_sticker) {
                setCurrentFrame(0, null, null);
                showToolPage(3);
                activeTabId = viewId;
                EventLogger.logEvent(this, "Frame-Sticker");
                canvasView.saveMatrix();
            } else {
                if (viewId == R.id.button_pip_text) {
                    showToolPage(9);
                    if (overlayController != null) {
                        overlayController.openTextEditor(hostActivity, stickerContainer, fragmentContainerId);
                    }
                    activeTabId = -1;
                    EventLogger.logEvent(this, "Frame-Text");
                } else if (viewId == R.id.button_pip_adj) {
                    showToolPage(9);
                    refreshFrame();
                    activeTabId = -1;
                    EventLogger.logEvent(this, "Frame-Adjustment");
                } else if (viewId == R.id.button_pip) {
                    showToolPage(1);
                    activeTabId = viewId;
                    EventLogger.logEvent(this, "Frame-FrameBtn");
                } else if (viewId == R.id.button_save_pip_image) {
                    // Save mirrors back handling. Outside editor mode hasBlur is ignored. With
                    // hasBlur set, the tap commits the sticker and reloads the blur instead of
                    // writing the image. Only otherwise is SaveHelper called, with
                    // cropDefaultScale, which is 3 unless changed.
                    if (!isEditorMode) {
                        hasBlur = false;
                    }
                    if (hasBlur) {
                        canvasView.exitEditMode();
                        hasBlur = false;
                        commitSticker();
                        reloadBlur(true);
                    } else {
                        SaveHelper.save(this, Integer.valueOf(cropDefaultScale));
                    }
                } else if (viewId == R.id.button_cancel_pip_image) {
                    if (!isEditorMode) {
                        hasBlur = false;
                    }
                    if (hasBlur) {
                        canvasView.exitEditMode();
                        resetEditState();
                    } else {
                        showDiscardDialog();
                    }
                } else if (viewId == R.id.button_pip_layout) {
                    showToolPage(2);
                    activeTabId = viewId;
                    EventLogger.logEvent(this, "Frame-Tool");
                } else if (viewId == R.id.button_straighten_rotate_left) {
                    // setScaleMatrix codes are 3 for rotate left, 2 for rotate right, 5 for
                    // horizontal flip and 4 for vertical flip.
                    canvasView.setScaleMatrix(3);
                } else if (viewId == R.id.button_straighten_rotate_right) {
                    canvasView.setScaleMatrix(2);
                } else if (viewId == R.id.button_straighten_flip_horizontal) {
                    canvasView.setScaleMatrix(5);
                } else if (viewId == R.id.button_straighten_flip_vertical) {
                    canvasView.setScaleMatrix(4);
                } else if (viewId == R.id.button_pip_crop) {
                    showToolPage(9);
                    showCropFragment();
                    activeTabId = -1;
                    EventLogger.logEvent(this, "Frame-Crop");
                } else if (viewId == R.id.button_pip_blur) {
                    applyBlurEffect();
                } else if (viewId == R.id.button_pip_brush) {
                    showBrushFragment();
                } else if (viewId == R.id.button_pip_blender) {
                    showToolPage(4);
                    activeTabId = viewId;
                } else if (viewId == R.id.btn_sticker_shop) {
                    openShop(2311);
                } else if (viewId == R.id.button_pip_cut) {
                    showToolPage(9);
                    activeTabId = -1;
                    openGalleryPicker(9);
                } else if (viewId == R.id.button_pip_dispersion) {
                    showToolPage(9);
                    activeTabId = -1;
                } else if (viewId == R.id.button_pip_motion) {
                    showMotionFragment();
                } else if (viewId == R.id.button_pip_watermark) {
                    showToolPage(6);
                    activeTabId = viewId;
                } else if (viewId == R.id.button_pip_pip) {
                    showPipFragment();
                } else if (viewId == R.id.button_pip_glitch) {
                    showGlitchFragment();
                } else if (viewId == R.id.button_pip_color) {
                    applyColorSplash();
                } else if (viewId == R.id.button_pip_blur_effect) {
                    showEffectFragment();
                }
                else if (activeFragment != null && activeFragment.h0()) {
                    activeFragment.myClickHandler(view);
                }
            }
        } else {
            // tapping the active tab again closes it
            showToolPage(9);
            activeTabId = -1;
        }
    }

    @Override
    public void onActivityResult(int n, int n2, Intent intent) {
        super.onActivityResult(n, n2, intent);

        // -1 is RESULT_OK. 2311 is the request code used by the sticker shop button. A completed
        // download reloads the list before selecting. Otherwise a non-empty name is selected
        // directly.
        if (n == 2311 && n2 == -1) {
            if (intent != null) {
                String stkName = intent.getStringExtra("is_use_sticker");
                if (intent.getBooleanExtra("is_download_completed", false)) {
                    StickerFragment stickerFrag = stickerFragment;
                    if (stickerFrag != null) {
                        int stickerIndex = stickerFrag.indexOfSticker(stkName);
                        stickerFragment.reloadStickers();
                        stickerFragment.selectStickerAt(stickerIndex);
                    }
                } else if (stkName != null && !stkName.equals("")) {
                    StickerFragment stickerFrag = stickerFragment;
                    if (stickerFrag != null) {
                        stickerFrag.selectSticker(stkName);
                    }
                }
            }
        } else if (n == 9 && n2 == -1) {
            // Request 9 comes from openGalleryPicker(9). The holder's callbacks show loading in
            // b(), hide it in c(), and in a() hand the chosen path and rotation to CutActivity
            // under request 10.
            final int imageRotation = getImageRotation(intent.getData());
            final f.e.a.d.d.e.f.a bgHolder = new f.e.a.d.d.e.f.a(this);

            bgHolder.o(new f.e.a.d.d.e.f.a.b_2() {
                @Override
                public void a() {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", bgHolder.f_3);
                    intent.putExtra("orientationImage", imageRotation);
                    intent.putExtra("from", -2);
                    startActivityForResult(intent, 10);
                }

                @Override
                public void b() {
                    getProgressDialog(FrameEditorActivity.this).showLoading();
                }

                @Override
                public void c() {
                    getProgressDialog(FrameEditorActivity.this).hideLoading();
                }
            });
            bgHolder.e(intent, 9);
        }
        else if (n == 10 && n2 == -1) {
            // Request 10 is the CutActivity result. Its bitmap is read from the app's private file
            // and added as a sticker. A missing file is only logged, and no sticker is added.
            try {
                Bitmap backMatte = BitmapFactory.decodeStream(openFileInput("tmp191119"));
                addStickerBitmap(backMatte, true);
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            }
        } else if (n == 1 && n2 == -1) {
            // 0 is RESULT_CANCELED. A cancelled request 1 is deliberately ignored, and a
            // successful one is forwarded only when effectHolder exists.
            if (effectHolder != null)
                effectHolder.e(intent, 1);
        } else if (n == 1 && n2 == 0) {
            // picker cancelled, nothing to do
        } else if (n == 216 && n2 == -1) {
            Uri data = intent.getData();

            String path = UriUtils.getPath(this, data);

            // If the EXIF rotation cannot be read, the orientation stays 0 and the image is used
            // unrotated.
            int imageOrientation = 0;
            try {
                imageOrientation = ViewUtils.getExifRotation(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap b = ViewUtils.rotateBitmap(BitmapFactory.decodeFile(path), path, imageOrientation);
            // The new source is set before the sticker refresh and canvas layout, which draw from
            // it. The background selection is cleared to -1 because the picked photo now serves as
            // the background.
            setSourceBitmap(b);
            if (this.currentSticker != null) {
                this.refreshSticker(currentSticker);
            }
            if (this.frameAdapter2 != null)
                this.frameAdapter2.setSelectedPosition(-1);
            if (this.canvasView != null) {
                this.canvasView.layoutImage();
                this.canvasView.invalidate();
            }
            this.updateTransparencyLabel(true);
            updateBackground(b);

        } else if (n == 2312 && n2 == -1) {
            if (intent != null) {
                frameImageFragment = (FrameImageFragment) u().d("frameImageFragment");
                // The result is applied only when the frame image fragment is found and h0()
                // reports true for it.
                if (frameImageFragment != null && frameImageFragment.h0()) {
                    if (intent.getBooleanExtra("is_download_completed", false)) {
                        frameImageFragment.refreshStickers();
                    }
                    String stkName = intent.getStringExtra("is_use_sticker");
                    if (stkName != null && !stkName.equals("")) {
                        frameImageFragment.selectSticker(stkName);
                    }
                }
            }
        } else if (n == 2313 && n2 == -1) {
            // When a download has completed, frame items are reloaded before the name lookup runs.
            if (intent != null) {
                if (intent.getBooleanExtra("is_download_completed", false)) {
                    frameStickers = loadFrameItems();
                }
                String stkName = intent.getStringExtra("is_use_sticker");
                if (stkName != null && !stkName.equals("")) {
                    selectStickerByName(stkName);
                }
            }
        }
    }


    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection scannerConnection;

        /**
         * The scan cannot start until the connection is established, so connect() here only begins
         * the connection. scanFile runs in onMediaScannerConnected.
         */
        public MediaScanClient(Context context, File file, String str) {
            this.filePath = file.getAbsolutePath();
            MediaScannerConnection mediaScannerConnection = new MediaScannerConnection(context, this);
            this.scannerConnection = mediaScannerConnection;
            mediaScannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null mimeType lets the scanner infer the type from the file extension.
            this.scannerConnection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            // The connection is released once the single scan completes.
            this.scannerConnection.disconnect();
        }
    }


}
