package com.garreza.photo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import beautyrooom.filtersforselfie.sweet.face.camera.R;
import com.garreza.photo.widgets.canvas.WaterMarkView;
import com.garreza.photo.widgets.textsticker.DecorateView;
import com.garreza.photo.widgets.textview.TextViewMainFont;

import lib.decor.core.image.decorate.item.DecorateItem;
import lib.decor.core.image.decorate.item.loader.BitmapLoader;
import app.font.DecorateAction;
import lib.decor.core.image.decorate.model.DecorateMatrix;
import lib.photo.core.adapter.CanvasCallback;
import lib.photo.core.adapter.CanvasController;
import lib.photo.core.adapter.WatermarkListAdapter;
import lib.photo.core.data.StickerCatalog;
import app.cut.eraser.FrameEditorFragment;
import app.cut.eraser.GlitchFragment;
import app.cut.eraser.MotionFragment;
import lib.photo.core.util.DimenUtils;
import lib.photo.core.util.ViewUtils;
import lib.photo.core.widget.sticker.FrameItem;
import lib.photo.core.widget.sticker.FrameItemAdapter;
import lib.photo.core.widget.sticker.ItemClickListener;
import lib.photo.core.widget.sticker.PipView;
import lib.photo.core.widget.sticker.SavedSticker;
import lib.photo.core.widget.sticker.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements ItemClickListener {
    public LinearLayout layerListContainer;
    public LinearLayout blendLayout;
    public Bitmap baseBitmap;
    public Matrix frameMatrix;
    public Matrix imageMatrix;
    public SeekBar opacitySeekBar;
    public LinearLayoutManager stickerLayoutManager;
    public Matrix baseMatrix;
    public PipView eraserView;
    public SavedSticker stickerView;
    public RecyclerView frameRecyclerView;
    public View noneView;
    public boolean isFirstRenderPass;
    public ImageEditView canvasView;
    public boolean hasChanges;
    public Animation slideOutAnimation;
    public Animation slideInAnimation;
    public Animation fadeInAnimation;
    public SeekBar backgroundSeekBar;
    public View addBackgroundButton;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public FrameLayout bottomContainer;
    public String[] frameFileNames;
    public ImageView backFrameImage;
    public ViewFlipper flipper;
    public ImageView backFrameButton;
    public SavedSticker currentSticker;
    public int activeTabId;
    public StickerView frameView;
    public FrameEditorFragment blurPanel;
    public CanvasController overlayAdapter;
    public HorizontalScrollView pipFooterScroll;
    public MotionFragment blurFragment;
    public CanvasController stickerAdapter;
    public List<FrameItem> frameItems;
    public String currentPackage;
    public GlitchFragment adjustManager;
    public WaterMarkView waterMarkView;
    public int frameNumber;
    public Bitmap deleteIcon;
    public Bitmap overlayBitmap;
    public DecorateItem decorateItem;
    public SeekBar eraserSizeSeekBar;
    public LinearLayout fullLayout;
    public SeekBar eraserHardnessSeekBar;
    public int frameSize;
    public TextView sizeLabel;
    public TextView hardnessLabel;
    public CanvasCallback frameAdapter2;
    public RecyclerView patternList;
    public RecyclerView filterRecycler;
    public ImageButton eraserBackButton;
    public Bitmap originalBitmap;
    public LinearLayout bottomBar;
    public LinearLayout adjustPanel;
    public int cropMaxWidth = 5;
    public int cropDefaultScale = 3;
    public d.m.a.c_2 hostActivity = this;
    public Context appContext = this;
    public int bitmapMode = 2;
    public Matrix initialMatrix = new Matrix();
    public List<String> frameNames = new ArrayList<>();
    public boolean hasBlur = false;
    public boolean colorPhoto = false;
    public boolean isEditorMode = true;

    /**
     * Attached to the sticker container in initContainers. Every child added there is cast to
     * DecorateView, so adding any other view type throws ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(DecorateAction decorateAction) {
                    // On touch release the sticker's action data takes the current transform
                    // matrix, so its stored state follows the canvas transform.
                    final Matrix matrix = getTransformMatrix();
                    decorateAction.applyTransform(matrix);
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Clears the stickers and blur state, then returns to tool page 9. Selection is dropped only
     * on the stored stickerView, and only while the layer list is shown.
     */
    public final void resetEditState() {
        removeStickerViews();
        this.reloadBlur(false);
        hasBlur = false;

        // activeTabId is reset to -1 only when the flipper actually switches pages. If page 9 is
        // already showing, the tab id is kept.
        if (this.flipper.getDisplayedChild() != 9) {
            showToolPage(9);
            activeTabId = -1;
        }

        if (this.layerListContainer.isShown()) {
            if (stickerView != null) {
                stickerView.setViewSelected(false);
            }
        }

    }

    /**
     * Leaves at most one SavedSticker selected. The argument must be non-null. It need not be in
     * the container yet, since addSticker calls this before addView.
     */
    public void selectSticker(SavedSticker savedSticker) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View childAt = stickerContainer.getChildAt(i);
                if (childAt != null && (childAt instanceof SavedSticker)) {
                    ((SavedSticker) childAt).setViewSelected(false);
                }
            }
        }

        savedSticker.setViewSelected(true);
    }

    public final void initContainers() {
        this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        this.stickerContainer.bringToFront();
        this.stickerContainer.setOnHierarchyChangeListener(new DecorateChildListener());
        this.bottomContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        this.bottomContainer.bringToFront();
    }

    public final void setupPatternList(List<FrameItem> list, boolean z) {
        LinearLayout patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        // The flag z picks both the item layout and whether frame names are passed to the adapter.
        int i = z ? R.layout.item_frame_03 : R.layout.item_frame_02;
        this.frameAdapter2 = new CanvasCallback(
                list, hostActivity,
                z,
                i);
        if (z) {
            this.frameAdapter2.setFrameNames(frameNames);
        }
        this.frameAdapter2.setOnItemClickListener((item, position) -> selectCutoutItem(z, item, position));
        this.frameAdapter2.setOnSelectionChangeListener((index, value) -> updateToolSelection(index, value));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                appContext);
        // 0 is View.VISIBLE and 8 is View.GONE. With z, the addBackgroundButton field is shown and
        // must already be set. Otherwise btnAddBackground is looked up and hidden.
        int i3 = 0;
        // 0 is LinearLayoutManager.HORIZONTAL.
        linearLayoutManager.setOrientation(0);
        LayoutAnimationController loadLayoutAnimation = AnimationUtils
                .loadLayoutAnimation(this,
                        R.anim.layout_animation_fall_down);
        View findViewById;
        if (z) {
            findViewById = this.addBackgroundButton;
        } else {
            findViewById = findViewById(R.id.btnAddBackground);
            i3 = 8;
        }
        findViewById.setVisibility(i3);
        this.patternList = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        this.patternList.setLayoutManager(linearLayoutManager);
        this.patternList.setLayoutAnimation(loadLayoutAnimation);
        this.patternList.setAdapter(this.frameAdapter2);
        this.patternList.setItemAnimator(new DefaultItemAnimator());
    }

    public final void setupOverlayList(List<FrameItem> list, boolean z) {
        LinearLayout patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        this.stickerAdapter = new CanvasController(
                list,
                this,
                R.layout.item_overlay_pattern);
        this.stickerAdapter.setSelectable(true);
        this.stickerAdapter.setCircular(false);
        this.stickerAdapter.setHorizontal(true);
        this.stickerAdapter.setShowHeader(false);
        this.stickerAdapter.setOnItemClickListener((item, position) -> applyFrameSelection(z, item, position));
        LayoutAnimationController loadLayoutAnimation = AnimationUtils.loadLayoutAnimation(this,
                R.anim.layout_animation_fall_down);
        // 0 is HORIZONTAL and false means not reversed.
        this.stickerLayoutManager = new LinearLayoutManager(this, 0, false);
        this.filterRecycler = (RecyclerView) findViewById(R.id.rcv_frame_overlay_list);
        // This uses patternList, so setupPatternList must have run first or this line throws
        // NullPointerException.
        this.patternList.setLayoutAnimation(loadLayoutAnimation);
        this.filterRecycler.setLayoutManager(this.stickerLayoutManager);
        this.filterRecycler.setAdapter(this.stickerAdapter);
    }

    public final void loadPatternAt(final FrameItem item, final int position) {
        this.frameAdapter2.setSelectedPosition(position);
        // The selection highlight updates on the calling thread right away. The bitmap loads on a
        // new plain thread per call, so rapid taps can finish in any order.
        new Thread(() -> loadFrameBitmap(item, position)).start();
    }

    public final void setupOverlayPicker() {
        ((Button) findViewById(R.id.button_overlay)).setVisibility(View.VISIBLE);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        this.overlayAdapter = new CanvasController(
                StickerCatalog.overlayItems, this, R.layout.item_overlay_pattern);
        this.overlayAdapter.setCircular(false);
        this.overlayAdapter.setHorizontal(true);
        this.overlayAdapter.setOnItemClickListener((item, position) -> updatePanelVisibility(linearLayout, item, position));
        this.stickerLayoutManager = new LinearLayoutManager(this, 0, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcv_overlay_list);
        recyclerView.setLayoutManager(this.stickerLayoutManager);
        recyclerView.setAdapter(this.overlayAdapter);
        SeekBar seekBar = (SeekBar) findViewById(R.id.skb_overlay_transparent);
        ViewUtils.styleSeekBar(this, seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is pushed only when the drag ends, not on every change.
                int progress = seekBar.getProgress();
                getBrushController(FrameEditorActivity.this).setProgress(progress);
            }
        });
    }

    public final void bindToolClicks() {
        this.eraserBackButton.setOnClickListener(view -> onBackClicked(view));

        this.bottomBar.setOnClickListener(view -> onMaskModeClicked(view));

        this.adjustPanel.setOnClickListener(view -> onEraserModeClicked(view));

        this.blendLayout.setOnClickListener(view -> onBlurModeClicked(view));
    }

    @Override
    public void addSticker(FrameItem frameItem, int i) {
        // The delete and zoom icons are decoded once and then shared by every sticker created
        // afterwards.
        if (this.deleteIcon == null) {
            this.deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }

        if (this.overlayBitmap == null) {
            this.overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }

        int i2 = -1;
        // Type 0 loads from assets and type 2 from a file path. Every other type uses the item's
        // own loadBitmap. A null bitmap in any branch only shows a toast.
        if (frameItem.getType() == 0) {
            Bitmap loadAssetBitmap
                    = BitmapLoader.loadAssetBitmap(
                    this, frameItem.assetPath, i2);
            if (loadAssetBitmap == null) {
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), 1).show();
            } else {
                SavedSticker savedSticker = new SavedSticker(this, loadAssetBitmap, null, this.deleteIcon, this.overlayBitmap,
                        frameItem.scale, null);
                this.currentSticker = savedSticker;
                this.currentSticker.setTextAndStickerSelectedListner(FrameItemAdapter.createSelectionListener(this.stickerContainer));
                this.currentSticker.setStickerViewEditModeListener(this.editModeListener);
                selectSticker(this.currentSticker);
                this.stickerContainer.addView(this.currentSticker);
                setupStickerView(this.currentSticker);
            }
        } else if (frameItem.getType() == 2) {
            Bitmap loadFileBitmap
                    = BitmapLoader.loadFileBitmap(frameItem.filePath, i2);
            if (loadFileBitmap != null) {
                this.currentSticker = new SavedSticker(this, loadFileBitmap, null, this.deleteIcon, this.overlayBitmap,
                        frameItem.scale, frameItem.filePath);
                this.currentSticker.setTextAndStickerSelectedListner(FrameItemAdapter.createSelectionListener(this.stickerContainer));
                this.currentSticker.setStickerViewEditModeListener(this.editModeListener);
                int i3 = this.frameSize;
                // A file sticker added while frameSize is -1 or -2 is not selected, so the current
                // selection stays as it is.
                if (!(i3 == -1 || i3 == -2)) {
                    selectSticker(this.currentSticker);
                }
                this.stickerContainer.addView(this.currentSticker);
                setupStickerView(this.currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), 1).show();
            }
        } else {
            Bitmap loadBitmap = frameItem.loadBitmap();
            if (loadBitmap == null) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), 1).show();
            } else {
                this.currentSticker = new SavedSticker(this, loadBitmap, null, this.deleteIcon, this.overlayBitmap,
                        frameItem.scale, null);
                this.currentSticker.setTextAndStickerSelectedListner(FrameItemAdapter.createSelectionListener(this.stickerContainer));
                this.currentSticker.setStickerViewEditModeListener(this.editModeListener);
                selectSticker(this.currentSticker);
                this.stickerContainer.addView(this.currentSticker);
                setupStickerView(this.currentSticker);
            }
        }

        // This runs whether or not a bitmap loaded, so hasBlur is true and the sticker header
        // shows even after a failed load.
        this.hasBlur = true;
        showStickerHeader();
    }

    public final void setupWatermarkList() {
        WatermarkListAdapter watermarkListAdapter = new WatermarkListAdapter(
                this.frameItems,
                this, R.layout.item_watermark);
        watermarkListAdapter.setCircular(true);
        watermarkListAdapter.setShowTitle(false);
        watermarkListAdapter.setShowHeader(false);
        // The first item starts selected.
        watermarkListAdapter.setSelectedPosition(0);
        watermarkListAdapter.setOnItemClickListener(new CanvasController.OnItemClickListener() {
            @Override
            public void onItemClick(FrameItem frameItem, int i) {
                watermarkListAdapter.setSelectedPosition(i);
                // Picking any watermark item hides the watermark view.
                FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).setShowWatermark(false);
            }
        });
        this.frameRecyclerView.setAdapter(watermarkListAdapter);
        this.frameRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Runs after the adapter is attached to frameRecyclerView.
        applyFrameBitmap();
        this.noneView.setOnClickListener(view -> onResetClicked(watermarkListAdapter, view));
    }

    public final void applyOverlayFrame(final FrameItem frameItem, int index) {
        this.stickerAdapter.setSelectedPosition(index);
        setOverlayBitmap(decodeStickerBitmap(frameItem.getPath()), index);
    }

    public final void showStickerHeader() {
        // Outside editor mode the header is left untouched. Otherwise the save button turns into a
        // done icon and the title becomes "Sticker". showEditorHeader reverses this.
        if (this.isEditorMode) {
            animateToolsOut();
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_done_white));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            toggleWaterMark();
        }
    }

    public final void bindSeekBarListeners() {
        this.eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    PipView eraser = FrameEditorActivity.getEraserView(FrameEditorActivity.this);
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // The upper bound is the sticker content width divided by 5 in integer
                    // arithmetic; a 1080 px width gives 216. The result is truncated to int. This
                    // needs currentSticker and its contentView to be non-null.
                    eraser.setSizeEraser((int) activity.interpolate(i, 0.0f,
                            FrameEditorActivity.getCurrentSticker(activity).contentView.getWidth() / 5));
                    // The label and the stored "sizeEraserSticker" value hold the raw seek bar
                    // progress, not the pixel size. The value is saved on every change, including
                    // during a drag.
                    FrameEditorActivity.getHardnessLabel(FrameEditorActivity.this).setText("" + i);
                    FrameEditorActivity.getSizePreview(FrameEditorActivity.this).setSize(i);
                    DimenUtils.saveInt(FrameEditorActivity.this, "sizeEraserSticker", i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the preview starts from the eraser's current hardness and size.
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getSizePreview(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.getSizePreview(FrameEditorActivity.this)
                            .setHardness(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.getSizePreview(FrameEditorActivity.this)
                            .setSize(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The preview is hidden even when no eraser view exists.
                FrameEditorActivity.getSizePreview(FrameEditorActivity.this).setShow(false);
            }
        });
        this.eraserHardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getEraserView(FrameEditorActivity.this).setHardnessEraser(i);
                    FrameEditorActivity.getOpacityLabel(FrameEditorActivity.this).setText("" + i);
                    FrameEditorActivity.getSizePreview(FrameEditorActivity.this).setHardness(i);
                    // Hardness is saved on every progress change, like the size value.
                    DimenUtils.saveInt(FrameEditorActivity.this, "hardnessEraser", i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getSizePreview(FrameEditorActivity.this).setShow(true);
                    FrameEditorActivity.getSizePreview(FrameEditorActivity.this)
                            .setHardness(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getHardness());
                    FrameEditorActivity.getSizePreview(FrameEditorActivity.this)
                            .setSize(FrameEditorActivity.getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                FrameEditorActivity.getSizePreview(FrameEditorActivity.this).setShow(false);
            }
        });
        // Both seek bars share one listener.
        this.opacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.backgroundSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    public final void showEditorHeader() {
        if (this.isEditorMode) {
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Editor");
            hideWaterMark();
        }
    }

    public final void applyDrawableOverlay(int i, int i2) {
        CanvasController stickerCallback = this.stickerAdapter;
        if (stickerCallback != null) {
            stickerCallback.setSelectedPosition(i);
        }
        setOverlayBitmap(BitmapFactory.decodeResource(getResources(), i2), i);
    }

    /**
     * With z, the blender button and the full layout are hidden and the label reads
     * transparent_photo. Without z, only the full layout is shown again; the blender button is not
     * restored here.
     */
    public final void updateTransparencyLabel(boolean z) {
        TextView textView;
        int i;
        if (z) {
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            this.fullLayout.setVisibility(View.GONE);
            textView = this.sizeLabel;
            i = R.string.transparent_photo;
        } else {
            this.fullLayout.setVisibility(View.VISIBLE);
            textView = this.sizeLabel;
            i = R.string.transparent_frame;
        }
        textView.setText(getString(i));
    }

    public final void applyBlurEffect() {
        showToolPage(9);
        Bitmap bitmap;
        // Use the base bitmap while it is valid and the mode allows it, otherwise the original
        if (!(this.baseBitmap == null || this.baseBitmap.isRecycled())) {
            int i = this.bitmapMode;
            // bitmapMode 0 and 2 use baseBitmap; it starts at 2. Any other mode, or a null or
            // recycled baseBitmap, falls back to originalBitmap.
            if (i == 0 || i == 2) {
                bitmap = this.baseBitmap;
            } else {
                bitmap = this.originalBitmap;
            }
        } else {
            bitmap = this.originalBitmap;
        }

        showBlurFragment("blur", bitmap, null);
        // Cleared after the fragment is shown, so no tool tab is marked active during blur.
        this.activeTabId = -1;
    }

    public final void ensureImageLoaded() {
        if (this.originalBitmap == null) {
            Toast makeText = Toast.makeText(this.appContext, getString(R.string.save_image_lib_loading_error_message), 1);
            // 17 is Gravity.CENTER. The offsets are halved from the toast's defaults.
            makeText.setGravity(17, makeText.getXOffset() / 2, makeText.getYOffset() / 2);
            makeText.show();
            // finish() does not stop the caller. Code after ensureImageLoaded still runs with a
            // null originalBitmap.
            finish();
        }
    }

    /**
     * Picks the same source bitmap as applyBlurEffect. It does not switch the tool page or reset
     * activeTabId.
     */
    public final void applyColorSplash() {
        Bitmap bitmap;
        if (!(this.baseBitmap == null || this.baseBitmap.isRecycled())) {
            int i = this.bitmapMode;
            if (i == 0 || i == 2) {
                bitmap = this.baseBitmap;
            } else {
                bitmap = this.originalBitmap;
            }
        } else {
            bitmap = this.originalBitmap;
        }
        showBlurFragment("colorSplash", bitmap, null);
    }

    /**
     * The matrix argument is only checked for null. Each sticker ends with its base matrix
     * followed by initialMatrix. Every child is cast to DecorateView, and children whose data has
     * no matrix are skipped.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null && this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            int childCount = this.stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DecorateView childAt = (DecorateView) this.stickerContainer.getChildAt(i);
                DecorateAction data = childAt.getData();
                DecorateMatrix matrix2 = data.getMatrix();
                if (matrix2 != null) {
                    childAt.setMatrix(matrix2);
                    DecorateMatrix matrix3 = new DecorateMatrix(data.getBaseMatrix());
                    // postConcat applies initialMatrix after the base transform. A base translate
                    // of 10 px followed by an initialMatrix scale of 2 moves the sticker 20 px.
                    matrix3.postConcat(this.initialMatrix);
                    childAt.setMatrix(matrix3);
                    // postInvalidate is used so the redraw request is valid from any thread.
                    childAt.postInvalidate();
                }
            }
        }
    }

    /**
     * The progress dialog shows before the blur bitmap is built on a background thread. After
     * that, the result is handed back on the UI thread.
     */
    public class ImageProcessTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voidArr) {
            return FrameEditorActivity.this.canvasView.createBlurBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).dismiss();
            // All sticker views are removed before the blur eraser bitmap is set, so they are gone
            // once the new bitmap is in place.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            // The blur preview refreshes only when the view list still has entries.
            if (!getViewList(FrameEditorActivity.this).isEmpty()) {
                refreshBlurPreview(FrameEditorActivity.this);
            }

            // The text sticker reference is cleared because its view was just removed.
            FrameEditorActivity.setTextSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * The connection opens in the constructor. The scan starts once the connection is up, and the
     * client disconnects after the scan completes, so each instance handles one file.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scannerConnection;

        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.scannerConnection = new MediaScannerConnection(context, this);
            // connect() is asynchronous. scanFile is valid only after onMediaScannerConnected,
            // which is why the scan starts there.
            this.scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scannerConnection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            // Disconnecting here releases the service binding after the single scan.
            this.scannerConnection.disconnect();
        }
    }
}
