package com.garreza.photo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.garreza.photo.custom.CircleSizePaint;
import com.garreza.photo.widgets.canvas.WaterMarkView;
import com.garreza.photo.widgets.textsticker.DecorateView;

import core.ads.AdManager;
import app.font.DecorateAction;
import core.sticker.item.DecorateItem;
import core.task.AsyncActionTask;

import d.m.a.c_2;
import d.m.a.n_2;

import editor.adapter.CanvasCallback;
import editor.adapter.CanvasController;
import editor.adapter.ColorStickerAdapter;
import editor.adapter.StickerCanvas;
import app.cut.eraser.CropFragment;
import app.cut.eraser.EffectFragment;
import app.cut.eraser.FilterEditFragment;
import app.cut.eraser.FilterFragment;
import app.cut.eraser.FrameEditorFragment;
import app.cut.eraser.FrameImageFragment;
import app.cut.eraser.GlitchFragment;
import app.cut.eraser.MotionFragment;
import editor.fragment.StickerFragment;
import editor.util.ActivityUtils;
import editor.util.DimenUtils;
import editor.util.LoadingIndicator;
import editor.util.ViewUtils;
import editor.view.decorate.DecorateManager;
import editor.view.frame.FrameItem;
import editor.view.frame.ItemClickListener;
import editor.view.frame.PipView;
import editor.view.frame.SavedSticker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends c_2 implements ItemClickListener {
    public static final int[] SPACING_PRESETS;
    public LinearLayout menuLayout;
    public LinearLayout brushLayout;
    public Bitmap baseBitmap;
    public LinearLayout toolsLayout;
    public ImageButton eraserButton;
    public ImageButton backButton;
    public LinearLayout optionsLayout;
    public ImageButton blurButton;
    public LinearLayout subMenuLayout;
    public int defaultCutoutIndex;
    public Matrix imageMatrix;
    public ColorStickerAdapter colorStickerAdapter;
    public Bundle arguments;
    public SeekBar opacitySeekBar;
    public PipView eraserView;
    public SavedSticker stickerView;
    public LinearLayout footerLayout;
    public ImageEditView canvasView;
    public boolean isBackgroundShop;
    public SeekBar blurSeekBar;
    public SeekBar foregroundSeekBar;
    public boolean hideFrame;
    public SeekBar focalBlurSeekBar;
    public SeekBar focalRadiusSeekBar;
    public Bitmap previewBitmap;
    public Button[] toolButtons;
    public i.a.a.a.a.a colorPicker;
    public DecorateManager overlayController;
    public String[] frameFileNames;
    public float adWidth;
    public ImageView backFrameButton;
    public ImageView backFrameImage;
    public ViewFlipper viewFlipper;
    public SavedSticker selectedSticker;
    public int activeTabId;
    public StickerFragment stickerFragment;
    public FrameImageFragment frameImageFragment;
    public FilterEditFragment activeFragment;
    public GlitchFragment adjustManager;
    public FilterFragment brushController;
    public MotionFragment blurFragment;
    public CanvasController canvasController;
    public HorizontalScrollView pipFooterScroll;
    public FrameEditorFragment blurPanel;
    public CanvasController blurController;
    public List<FrameItem> frameStickers;
    public String currentPackage;
    public EffectFragment adjustFragment;
    public WaterMarkView waterMarkView;
    public AsyncActionTask loadTask;
    public boolean hasPendingChanges;
    public LoadingIndicator adManager;
    public CropFragment cropFragment;
    public float adHeight;
    public int activeTool;
    public Bitmap overlayBitmap;
    public int fromFrame;
    public Bitmap displayBitmap;
    public DecorateItem blurHelper;
    public SeekBar eraserSizeSeekBar;
    public LinearLayout contentLayout;
    public SeekBar eraserHardnessSeekBar;
    public int eraserMode;
    public TextView cutoutLabel;
    public TextView hardnessLabel;
    public CanvasCallback frameAdapter;
    public TextView titleText;
    public RecyclerView patternList;
    public CircleSizePaint circlePaint;
    public RecyclerView filterRecycler;
    public Bitmap originalBitmap;
    public FrameLayout eraserContainer;
    public LinearLayout eraserLayout;
    public FrameLayout textContainer;
    public LinearLayout eraserStickerLayout;
    public int frameSize = 3;
    public Context appContext = this;
    public int bitmapMode = 2;
    public Matrix initialMatrix = new Matrix();
    public Matrix endMatrix = new Matrix();
    public int lastSelectedIndex = -1;
    public boolean hasEraserEnabled = true;
    public int alphaValue = 255;
    public List<String> cutoutFolders = new ArrayList<>();
    public boolean hasBlur = false;
    public boolean isAnimating = false;
    public boolean isEditorMode = true;
    public List<FrameItem> stickerItems = new ArrayList<>();
    public List<FrameItem> overlayStickers = new ArrayList<>();
    public List<FrameItem> blurItems = new ArrayList<>();
    public boolean isLoadingFrames = false;
    public int selectedFrameIndex = -1;
    public ArrayList<View> pendingViews = new ArrayList<>();

    /**
     * Renders the canvas off the main thread. Indicator and view changes happen in onPreExecute
     * and onPostExecute, which run on the main thread.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            adManager.hide();
            // The container is cleared before pending views are added back, so re-adding cannot
            // duplicate children.
            stickerContainer.removeAllViews();
            if (!getViewList(FrameEditorActivity.this).isEmpty()) {
                refreshBlurPreview(FrameEditorActivity.this);
            }
            // The text sticker is cleared before the new bitmap becomes the blur eraser source.
            setTextSticker(FrameEditorActivity.this, null);
            canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            adManager.show();
        }
    }

    /**
     * Connects on construction. The scan is issued only after the connection is up, and the
     * connection is closed once the scan completes.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection scannerConnection;

        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.scannerConnection = new MediaScannerConnection(context, this);
            this.scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scannerConnection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.scannerConnection.disconnect();
        }
    }

    /**
     * Every child added to the watched group is cast to DecorateView, so adding any other view
     * type throws. On touch-up each decoration receives the current transform matrix.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                @Override
                public void onDecorateTouchUp(DecorateAction action) {
                    action.applyMatrix(FrameEditorActivity.this.getTransformMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }

    public static SavedSticker.StickerStyle getFrameHolder(FrameEditorActivity activity) {
        return activity.stickerStyle;
    }

    public static i.a.a.a.a.a getColorPicker(FrameEditorActivity activity) {
        return activity.colorPicker;
    }

    /**
     * Exiting happens only in the ad callback, after the ad step finishes.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        AdManager.showAd(this, () -> exitEditor());
    }

    /**
     * Nothing is started when path is null.
     */
    private void startSaveAndShare(String path) {
        Intent intent = new Intent(this.appContext, SaveAndShareActivity.class);
        if (path != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", path);
            intent.putExtras(bundle);
            this.startActivity(intent);
        }
    }

    public static boolean isFilterEnabled(FrameEditorActivity activity) {
        return activity.isEditorMode;
    }

    public static int getAlpha(FrameEditorActivity activity) {
        return activity.alphaValue;
    }

    /**
     * When fromList is true, index selects a folder in cutoutFolders and the list is replaced with
     * that folder's items. Otherwise the item at index is loaded.
     */
    private void selectCutoutItem(boolean fromList, FrameItem item, int index) {
        if (fromList) {
            setupPatternList(overlayStickers = loadCutoutItems(cutoutFolders.get(index), item.getType()), false);
        } else {
            loadPatternAt(item, index);
        }
    }

    /**
     * Setters write the field and return the written value.
     */
    public static int setAlpha(FrameEditorActivity activity, int alpha) {
        activity.alphaValue = alpha;
        return alpha;
    }

    public static DecorateItem getEraserState(FrameEditorActivity activity) {
        return activity.blurHelper;
    }

    /**
     * Holders that come back null are skipped. The old mark becomes INVISIBLE (4) and the new one
     * VISIBLE (0).
     */
    private void updateToolSelection(int previousIndex, int nextIndex) {
        CanvasCallback.FrameHolder frameHolder = (CanvasCallback.FrameHolder) this.patternList.Y(previousIndex);
        if (frameHolder != null) {
            frameHolder.selectedMark.setVisibility(4);
        }
        CanvasCallback.FrameHolder frameHolder2 = (CanvasCallback.FrameHolder) this.patternList.Y(nextIndex);
        if (frameHolder2 != null) {
            frameHolder2.selectedMark.setVisibility(0);
        }
    }

    public static DecorateItem setEraserState(FrameEditorActivity activity, DecorateItem blurHelper) {
        activity.blurHelper = blurHelper;
        return blurHelper;
    }

    public static FilterFragment getBrushController(FrameEditorActivity activity) {
        return activity.brushController;
    }

    /**
     * When fromList is true, index selects a folder in frameFileNames, which loadFrameFolders
     * fills. Otherwise the frame at index is applied.
     */
    private void applyFrameSelection(boolean fromList, FrameItem item, int index) {
        if (fromList) {
            setupOverlayList(blurItems = loadFrameItems(frameFileNames[index]), false);
        } else {
            applyOverlayFrame(item, index);
        }
    }

    public static int getSelectedPosition(FrameEditorActivity activity) {
        return activity.selectedFrameIndex;
    }

    public static int setSelectedPosition(FrameEditorActivity activity, int selectedFrameIndex) {
        activity.selectedFrameIndex = selectedFrameIndex;
        return selectedFrameIndex;
    }

    /**
     * Does nothing when index is already selected. Index 0 clears baseBitmap and hides the panel
     * (GONE, 8). Any other index starts a preview and shows it (VISIBLE, 0). The selection is
     * recorded last.
     */
    private void updatePanelVisibility(LinearLayout layout, FrameItem item, int index) {
        if (canvasController.getSelectedPosition() != index) {
            int visibility;
            if (index == 0) {
                baseBitmap = null;
                View view = canvasView;
                if (view != null) {
                    view.postInvalidate();
                }
                visibility = 8;
            } else {
                brushController.setResourceMode(true, item.data);
                brushController.startPreviewTask();
                visibility = 0;
            }
            layout.setVisibility(visibility);
            canvasController.setSelectedPosition(index);
        }
    }

    public static WaterMarkView getWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    public static void setPreviewBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.replaceEditorView(bitmap);
    }

    private void onResetClicked(StickerCanvas stickerCanvas, View view) {
        stickerCanvas.setSelectedPosition(-1);
        waterMarkView.reset();
    }

    public static int getCurrentMode(FrameEditorActivity activity) {
        return activity.activeTool;
    }

    public static int setCurrentMode(FrameEditorActivity activity, int activeTool) {
        activity.activeTool = activeTool;
        return activeTool;
    }

    /**
     * Restores the stored eraser size and hardness, each defaulting to 50. The size upper bound is
     * a fifth of the canvas width in integer division, so a width of 1080 gives 216.
     */
    private void resetEraserButtons() {
        eraserButton.setSelected(true);
        blurButton.setSelected(false);
        backButton.setSelected(false);
        int sizeEraser     = DimenUtils.getInt(this, "sizeEraserSticker", 50);
        int hardnessEraser = DimenUtils.getInt(this, "hardnessEraser", 50);
        eraserSizeSeekBar.setProgress(sizeEraser);
        eraserHardnessSeekBar.setProgress(hardnessEraser);
        eraserView.setSizeEraser((int) interpolate(sizeEraser, 0.0f, stickerView.canvasLayout.getWidth() / 5));
        eraserView.setHardnessEraser(hardnessEraser);
    }

    public static float getCurrentScale(FrameEditorActivity activity) {
        return activity.adHeight;
    }

    public static SeekBar getSizeSeekBar(FrameEditorActivity activity) {
        return activity.blurSeekBar;
    }

    private void showBlurredBitmap(Bitmap bitmap) {
        addStickerBitmap(bitmap, true);
    }

    public static LoadingIndicator getProgressDialog(FrameEditorActivity activity) {
        return activity.adManager;
    }

    public static ArrayList getViewList(FrameEditorActivity activity) {
        return activity.pendingViews;
    }

    private void onGalleryRequested(View view) {
        openShop(2313);
    }

    public static void refreshBlurPreview(FrameEditorActivity activity) {
        activity.addPendingViews();
    }

    public static HorizontalScrollView getScrollView(FrameEditorActivity activity) {
        return activity.pipFooterScroll;
    }

    private void onFrameListTapped(View view) {
        setupPatternList(getPatternItems(), true);
    }

    public static PipView getEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    public static TextView getHardnessLabel(FrameEditorActivity activity) {
        return activity.hardnessLabel;
    }

    private void onFramesClicked(View view) {
        setupOverlayList(loadFrameFolders(), true);
    }

    public static CircleSizePaint getSizePreview(FrameEditorActivity activity) {
        return activity.circlePaint;
    }

    public static TextView getOpacityLabel(FrameEditorActivity activity) {
        return activity.titleText;
    }

    private void refreshViewsAndMenu() {
        showStickerShop();
        showFullFragment();
    }

    public static FilterEditFragment getFilterController(FrameEditorActivity activity) {
        return activity.activeFragment;
    }

    public static SeekBar getHardnessSeekBar(FrameEditorActivity activity) {
        return activity.foregroundSeekBar;
    }

    /**
     * The preview bitmap replaces the editor view before the frame at index is set on it.
     */
    private void applyTransformAt(int index) {
        replaceEditorView(previewBitmap);
        setCurrentFrame(index, null, null);
        updateTransparencyLabel(true);
    }

    public static FrameImageFragment getMoveController(FrameEditorActivity activity) {
        return activity.frameImageFragment;
    }

    public static GlitchFragment getStickerController(FrameEditorActivity activity) {
        return activity.adjustManager;
    }

    /**
     * Resources are released before finish so they are freed while the activity still exists.
     */
    private void exitEditor() {
        ActivityUtils.release(this);
        finish();
    }

    public static FrameEditorFragment getMotionFragment(FrameEditorActivity activity) {
        return activity.blurPanel;
    }

    public static EffectFragment getTextController(FrameEditorActivity activity) {
        return activity.adjustFragment;
    }

    /**
     * Type 3 paths are asset paths and type 0 paths are file-system paths. Any other type leaves
     * previewBitmap unchanged, yet the frame is still applied from whatever previewBitmap already
     * holds.
     */
    private void loadFrameBitmap(FrameItem item, int index) {
        Bitmap bitmap;
        if (item.getType() == 3) {
            bitmap = loadAssetBitmap(item.getPath());
            previewBitmap = bitmap;
        } else if (item.getType() == 0) {
            bitmap = BitmapFactory.decodeFile(item.getPath());
            previewBitmap = bitmap;
        }
        // applyTransformAt replaces views, so it is posted to the main looper; this lets the
        // method be called from a worker thread.
        new Handler(Looper.getMainLooper()).post(() -> applyTransformAt(index));
    }

    public static MotionFragment getBlurFragment2(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    /**
     * fromFrame == -3 loads a cutout flow from the private file "tmp191119". Any other value
     * decodes the image at currentPackage. ensureImageLoaded runs in both cases, even when loading
     * failed.
     */
    public final void loadInitialImage() {
        this.isBackgroundShop = this.hasCutAssets();
        Bundle bundle = this.arguments;
        int visibility = 0;
        // Used as a flag, 1 or 0. It is set only when "shop" is true and typeItem is "background".
        // typeItem is read only when "shop" is true, and then it must be present.
        int backgroundShop = bundle.getBoolean("shop", false) && this.arguments.getString("typeItem").equals("background") ? 1 : 0;
        if (this.fromFrame == -3) {
            View view;
            if (this.isBackgroundShop) {
                // A background-shop entry starts from a blank 500x500 ARGB_8888 bitmap. Otherwise
                // it starts from the first bundled cutout, which may be null.
                this.setSourceBitmap(backgroundShop != 0 ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : this.loadDefaultCutout());
                this.isEditorMode = false;
                this.findViewById(R.id.button_pip).setVisibility(0);
                view = this.findViewById(R.id.button_pip_cut);
            } else {
                view = this.findViewById(R.id.button_pip);
                visibility = 8;
            }
            view.setVisibility(visibility);
            this.hideFrame = true;
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(this.openFileInput("tmp191119"));
                new Handler().post(() -> this.showBlurredBitmap(bitmap));
            } catch (FileNotFoundException exception) {
                exception.printStackTrace();
            }
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(this.currentPackage, options);
                // A failed decode yields null, and the exception that follows is caught below,
                // leaving originalBitmap unchanged. Widths under 500 are enlarged and widths over
                // 1500 are shrunk, so 400 grows and 2000 shrinks.
                if (bitmap.getWidth() < 500) {
                    bitmap = ViewUtils.enlargeBitmap(bitmap);
                }
                originalBitmap = ViewUtils.prepareBitmap(bitmap.getWidth() > 1500 ? ViewUtils.shrinkBitmap(bitmap) : bitmap, this.currentPackage, defaultCutoutIndex);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        this.ensureImageLoaded();
    }

    /**
     * Reuses the fragment tagged "pip_fragment" when one exists and otherwise creates and adds it.
     * In both paths a fresh listener is attached and the source bitmap is chosen again.
     */
    public final void showPipFragment() {
        showToolPage(9);
        activeTabId = -1;
        EffectFragment.MotionListener motionListener = new EffectFragment.MotionListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                n_2 transaction = FrameEditorActivity.this.u().a();
                transaction.m(getMotionFragment(FrameEditorActivity.this));
                transaction.f();
                refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean applied) {
                n_2 transaction = FrameEditorActivity.this.u().a();
                transaction.m(getMotionFragment(FrameEditorActivity.this));
                transaction.f();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        blurPanel = (FrameEditorFragment) u().d("pip_fragment");
        if (blurPanel == null) {
            blurPanel = new FrameEditorFragment();
            Bitmap bitmap;
            FrameEditorFragment target;
            // baseBitmap is used only when it is present, not recycled, and bitmapMode is 0 or 2.
            // In every other case originalBitmap is used. With the default bitmapMode of 2, a live
            // baseBitmap wins.
            if (baseBitmap == null || baseBitmap.isRecycled()) {
                target = blurPanel;
                bitmap = originalBitmap;
            } else if (bitmapMode == 0 || bitmapMode == 2) {
                target = blurPanel;
                bitmap = baseBitmap;
            } else {
                target = blurPanel;
                bitmap = originalBitmap;
            }
            target.setBitmap(bitmap);
            blurPanel.setMotionListener(motionListener);
            blurPanel.v1(getIntent().getExtras());
            n_2 transaction = u().a();
            transaction.c(R.id.motion_fragment_container, blurPanel, "pip_fragment");
            transaction.g();
            return;
        }
        blurPanel.setMotionListener(motionListener);
        Bitmap bitmap;
        FrameEditorFragment target;
        if (baseBitmap == null || baseBitmap.isRecycled()) {
            target = blurPanel;
            bitmap = originalBitmap;
        } else if (bitmapMode == 0 || bitmapMode == 2) {
            target = blurPanel;
            bitmap = baseBitmap;
        } else {
            target = blurPanel;
            bitmap = originalBitmap;
        }
        target.setBitmap(bitmap);
    }

    /**
     * Returns the shared initialMatrix, which is overwritten on every call, so a caller must copy
     * it if the value is needed after the next call. endMatrix is reset to identity just before
     * the concat, so the result equals imageMatrix.
     */
    public Matrix getTransformMatrix() {
        this.initialMatrix.reset();
        this.endMatrix.reset();
        this.initialMatrix.set(this.imageMatrix);
        this.initialMatrix.postConcat(this.endMatrix);
        return this.initialMatrix;
    }

    public final void selectColorSticker() {
        SavedSticker sticker = this.stickerView;
        if (sticker != null) {
            ColorStickerAdapter controller = this.colorStickerAdapter;
            if (controller != null) {
                controller.setSelectedColor(sticker.getColorStickerIndex());
            }
        }
    }

    /**
     * Type 3 lists assets under cut/<folder>. Type 0 lists files in the app's bg/<folder>
     * directory, skipping names containing ".io". Any other type yields an empty list. An asset
     * IOException is logged and returns what was collected.
     */
    public final List<FrameItem> loadCutoutItems(String folder, int type) {
        boolean loading = this.isLoadingFrames;
        int index = 0;
        if (!loading) {
            this.backFrameButton.setVisibility(0);
        }
        List<FrameItem> items = new ArrayList<>();
        if (type == 3) {
            try {
                String[] names = this.getAssets().list("cut/" + folder);
                int length = names.length;
                for (; index < length; index++) {
                    String name = names[index];
                    FrameItem item = new FrameItem(-1, "cut/" + folder + "/" + name);
                    item.setType(3);
                    items.add(item);
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        } else if (type == 0) {
            for (String name : new File("/data/data/beautyrooom.filtersforselfie.sweet.face.camera/files/bg/" + folder).list()) {
                if (!name.contains(".io")) {
                    FrameItem item = new FrameItem(-1,
                            "/data/data/beautyrooom.filtersforselfie.sweet.face.camera/files/bg/" + folder + "/" + name);
                    item.setType(0);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Out-of-range indexes fall back to 0, so overlayStickers must not be empty and index must not
     * be negative.
     */
    public final void selectFrameAt(int index) {
        if (index >= this.overlayStickers.size()) {
            index = 0;
        }
        this.loadPatternAt(this.overlayStickers.get(index), index);
    }

    /**
     * Every entry is an asset (type 3). An IOException is logged and returns what was collected.
     */
    public final List<FrameItem> loadFrameItems(String folder) {
        List<FrameItem> items = new ArrayList<>();
        try {
            for (String name : this.getAssets().list("frames/" + folder)) {
                FrameItem item = new FrameItem(-1, "frames/" + folder + "/" + name);
                item.setType(3);
                items.add(item);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return items;
    }

    /**
     * The same margins are applied to all five panel layouts.
     */
    public final void setPanelMargins(int left, int top, int right, int bottom) {
        this.setViewMargins(this.toolsLayout, left, top, right, bottom);
        this.setViewMargins(this.menuLayout, left, top, right, bottom);
        this.setViewMargins(this.optionsLayout, left, top, right, bottom);
        this.setViewMargins(this.footerLayout, left, top, right, bottom);
        this.setViewMargins(this.subMenuLayout, left, top, right, bottom);
    }

    /**
     * Picks the first file of the first folder under "cut", in the order AssetManager.list returns
     * them. Returns null on IOException.
     */
    public final Bitmap loadDefaultCutout() {
        try {
            String[] folders = this.getAssets().list("cut");
            String[] names =this.getAssets().list("cut/" + folders[0]);
            return BitmapFactory.decodeStream(this.getAssets().open("cut/" + folders[0] + "/" + names[0]));
        } catch (IOException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Layout params that are not MarginLayoutParams are silently ignored. requestLayout is needed
     * because changing the params in place does not trigger a new layout.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Stores the folder names in frameFileNames, which applyFrameSelection later indexes. Each
     * folder contributes one item built from its first file. Any failure while listing the root
     * folder is swallowed and an empty or partial list is returned.
     */
    public final List<FrameItem> loadFrameFolders() {
        this.backFrameImage.setVisibility(8);
        List<FrameItem> items = new ArrayList<>();
        try {
            String[] names =this.getAssets().list("frames");
            this.frameFileNames = names;
            if (names != null && names.length > 0) {
                for (int i = 0; i < this.frameFileNames.length; i++) {
                    try {
                        String[] files =this.getAssets().list("frames/" + this.frameFileNames[i]);
                        FrameItem item = new FrameItem(-1, "frames/" + this.frameFileNames[i] + "/" + files[0]);
                        item.setType(3);
                        items.add(item);
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        } catch (Exception exception) {
        }
        return items;
    }
}
