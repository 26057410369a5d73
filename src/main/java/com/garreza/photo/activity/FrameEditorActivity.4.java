package com.garreza.photo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.garreza.photo.widgets.textsticker.DecorateView;

import d.m.a.n_2;
import photo.collage.core.adapter.HairColorAdapter;
import photo.collage.core.adapter.OverlayAdapter;
import app.cut.eraser.MotionFragment;
import photo.collage.core.fragment.ShopFragment;
import photo.collage.core.fragment.ToolFragment;
import photo.collage.core.helper.DialogHelper;
import photo.collage.core.helper.WatermarkLoader;
import photo.collage.core.util.AppData;
import photo.collage.core.util.ScreenSize;
import photo.collage.core.util.ViewUtils;
import photo.collage.core.view.sticker.CanvasController;
import photo.collage.core.view.sticker.FrameItem;
import photo.collage.core.view.sticker.ItemClickListener;
import photo.collage.core.view.sticker.SavedSticker;
import photo.collage.core.view.text.DecorateManager;
import app.font.DecorateAction;
import photo.decor.core.view.sticker.effect.DecorateItem;
import photo.decor.core.view.sticker.effect.frame.DecorateFrame;

import i.a.a.a.a.q;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements ItemClickListener {
    public LinearLayout layerListContainer;
    public LinearLayout zoomLayout;
    public Bitmap baseBitmap;
    public LinearLayout bottomLayout;
    public ImageButton eraserButton;
    public RelativeLayout eraserLayout;
    public ImageButton redrawButton;
    public LinearLayout framePanel;
    public ImageButton zoomButton;
    public RelativeLayout canvasContainer;
    public LinearLayout filterPanel;
    public HairColorAdapter hairColorAdapter;
    public Bundle bundle;
    public SeekBar opacitySeekBar;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView_Watermark;
    public RelativeLayout motionBlurLayout;
    public View noneView;
    public LinearLayout blurLayout;
    public ImageEditView canvasView;
    public RelativeLayout effectLayout;
    public boolean isBackgroundShop;
    public Animation slideInAnimation;
    public SeekBar motionBlurDistanceBar;
    public boolean anItem;
    public Animation slideOutAnimation;
    public SeekBar motionBlurAngleBar;
    public boolean overlayDisabled;
    public Animation bottomInAnimation;
    public SeekBar stickerBlurSeekBar;
    public View currentView;
    public Animation bottomOutAnimation;
    public SeekBar focalZoomHorizontalBar;
    public Bitmap resultBitmap;
    public CanvasController stickerController;
    public SeekBar focalZoomVerticalBar;
    public Button[] buttons;
    public DecorateFrame decorateFrameView;
    public FrameLayout stickerContainer;
    public Bitmap colorLayerBitmap;
    public i.a.a.a.a.a colorGpuImage;
    public DecorateManager decorateManager;
    public String[] fileName;
    public float scale;
    public ViewFlipper flipper;
    public ImageView backFrameImage;
    public i.a.a.a.a.a tintGpuImage;
    public SavedSticker currentSticker;
    public ShopFragment shopFragment;
    public View watermarkAddTextView;
    public ToolFragment toolFragment;
    public View watermarkContainerView;
    public HorizontalScrollView buttonScroll;
    public OverlayAdapter stickerAdapter;
    public List<FrameItem> watermarkItems;
    public MotionFragment motionFragment;
    public float offset;
    public DecorateItem decorateItem;
    public SeekBar eraserSizeSeekBar;
    public LinearLayout transparentPhotoLayout;
    public SeekBar eraserHardnessSeekBar;
    public int currentMode;
    public TextView transparentFrameText;
    public TextView sizeLabel;
    public TextView hardnessLabel;
    public Bitmap maskBitmap;
    public CircleSizePaint circlePaint;
    public Bitmap frameBitmap;
    public RecyclerView filterRecycler;
    public ImageButton eraserBackButton;
    public Bitmap originalBitmap;
    public FrameLayout stickerEditLayout;
    public LinearLayout eraserModeLayout;
    public FrameLayout eraserStickerLayout;
    public LinearLayout redrawLayout;
    public int defaultCount = 5;
    public d.m.a.c_2 mActivity = this;
    public Context context = this;
    /**
     * Modes 0 and 2 pass baseBitmap to the motion fragment; any other mode passes originalBitmap.
     */
    public int bitmapMode = 2;
    public Matrix initialMatrix = new Matrix();
    /**
     * -1 means no frame is applied; setCurrentFrame only ever stores -1 or a value of 0 or more.
     */
    public int mCurrentFrameIndex = -1;
    public int mFragmentContainerId = R.id.pip_text_view_fragment_container;
    public boolean firstLoad = true;
    public boolean blurEnabled = false;
    public List<FrameItem> frameFolders = new ArrayList<>();
    public List<FrameItem> frameItems = new ArrayList<>();
    public boolean isProcessing = false;
    public boolean hasPipFrames = false;
    public boolean autoSelectFirst = true;
    public ArrayList<View> listViews = new ArrayList<>();

    /**
     * Connects in the constructor. The scan starts only from the connected callback, and the
     * connection is closed once the scan completes.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        public String mimeType;
        public String path;
        public MediaScannerConnection scannerConnection;

        public MediaScanClient(Context context, File file, String str) {
            this.path = file.getAbsolutePath();
            this.scannerConnection = new MediaScannerConnection(context, this);
            this.scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.scannerConnection.scanFile(this.path, this.mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            this.scannerConnection.disconnect();
        }
    }

    /**
     * Every child added to the observed container is cast to DecorateView, so adding any other
     * view type throws ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewRemoved(View view, View view2) {
        }

        @Override
        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                @Override
                public void onTouchUp(DecorateAction decorateAction) {
                    // Applies the transform current at touch-up, not the one current when the
                    // child was added.
                    decorateAction.applyMatrix(getTransformMatrix());
                }
            });
        }
    }

    /**
     * Reuses the fragment found under the "motion_fragment" tag, so repeated calls never add a
     * second one. The listener and bitmap are set again on reuse.
     */
    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();

        motionFragment = (MotionFragment) u().d("motion_fragment");
        if (motionFragment == null) {
            motionFragment = MotionFragment.newInstance();
            motionFragment.setListener(motionListener);

            // The edited bitmap is only used in modes 0 and 2
            if (baseBitmap != null && !baseBitmap.isRecycled() && (bitmapMode == 0 || bitmapMode == 2)) {
                motionFragment.setBitmap(baseBitmap);
            } else {
                motionFragment.setBitmap(originalBitmap);
            }
            motionFragment.v1(getIntent().getExtras());

            n_2 transaction = u().a();
            transaction.c(R.id.motion_fragment_container, motionFragment, "motion_fragment");
            transaction.g();
        } else {
            motionFragment.setListener(motionListener);
            if (baseBitmap != null && !baseBitmap.isRecycled() && (bitmapMode == 0 || bitmapMode == 2)) {
                motionFragment.setBitmap(baseBitmap);
            } else {
                motionFragment.setBitmap(originalBitmap);
            }
        }
    }

    public final void setupHairColorList() {
        // Both images are replaced on every call, so any state set on the previous instances is
        // lost.
        tintGpuImage = new i.a.a.a.a.a(this);
        colorGpuImage = new i.a.a.a.a.a(this);
        // Only the first load starts the background thread. firstLoad is cleared only once
        // originalBitmap was non-null, so a call made before the source exists retries on the next
        // call.
        if (firstLoad) {
            new Thread() {
                @Override
                public void run() {
                    if (originalBitmap != null) {
                        getColorGpuImage(FrameEditorActivity.this).o(originalBitmap);
                        firstLoad = false;
                    }
                }
            }.start();
        }
        RecyclerView recyclerView = findViewById(R.id.rcv_frame_hair_color);
        hairColorAdapter = new HairColorAdapter(this, recyclerView, AppData.hairColors);
        hairColorAdapter.setListener(new HairColorAdapter.OnColorClickListener() {
            @Override
            public void onColorSelected(int i) {
                // Here i is used directly as the color value, not as an index.
                getCurrentSticker(FrameEditorActivity.this).setColorBitmap(
                        applyHairColorTint(getCurrentSticker(FrameEditorActivity.this).sourceBitmap, i));
            }

            @Override
            public void onColorIndexSelected(int i, int i2) {
                getCurrentSticker(FrameEditorActivity.this).setColorStickerIndex(i);
                // The index is 1-based: i = 1 reads hairColors[0]. It must be between 1 and
                // hairColors.length, or the array access throws.
                int i3 = AppData.hairColors[i - 1];
                getCurrentSticker(FrameEditorActivity.this).setColorBitmap(
                        applyHairColorTint(getCurrentSticker(FrameEditorActivity.this).sourceBitmap, i3));
            }
        });
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(hairColorAdapter);
    }

    public final void setSourceBitmap(Bitmap bitmap) {
        originalBitmap = Bitmap.createBitmap(bitmap);
        baseBitmap = Bitmap.createBitmap(bitmap);
    }

    /**
     * Added bitmaps are always stickers of type 3. The refresh and onStickerAdded callback run
     * only when z is true.
     */
    public final void addStickerBitmap(Bitmap bitmap, boolean z) {
        FrameItem frameItem = new FrameItem();
        frameItem.setBitmap(bitmap);
        frameItem.setType(3);
        addSticker(frameItem, 0);
        if (z) {
            currentSticker.refresh();
            onStickerAdded();
        }
        // In background-shop mode, stickers end up deselected after being added.
        if (isBackgroundShop) {
            deselectStickers();
        }
    }

    /**
     * The canvas view is centered in its container. The four flipper animations are loaded once
     * here and reused by setFlipperAnimations.
     */
    public final void setupPipView() {
        canvasView = new ImageEditView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        canvasContainer.addView(canvasView, layoutParams);
        flipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        bottomInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        bottomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    /**
     * Takes ownership of frame and mask. Both must be non-null to apply a frame; if either is
     * null, the frame is cleared and the index reset to -1. In that case the previous bitmaps are
     * dropped without being recycled.
     */
    public final void setCurrentFrame(int i, Bitmap frame, Bitmap mask) {

        // A negative index is clamped, so -3 is stored as 0, but only when both bitmaps are
        // present; otherwise the else branch sets -1.
        if (i < 0) {
            i = 0;
        }

        if (frame != null && mask != null) {
            mCurrentFrameIndex = i;
            // The previous frame and mask are recycled before being replaced, so no other code may
            // keep drawing with the old instances after this call.
            if (frameBitmap != null) {
                frameBitmap.recycle();
            }
            frameBitmap = frame;
            if (maskBitmap != null) {
                maskBitmap.recycle();
            }
            maskBitmap = mask;
            if (canvasView != null) {
                canvasView.refreshFrame();
                canvasView.invalidate();
            }

            // Notified only when a frame is applied, never when one is cleared.
            ViewUtils.notifyFrameApplied(context);
        } else {
            frameBitmap = null;
            maskBitmap = null;
            mCurrentFrameIndex = -1;

            if (canvasView != null) {
                canvasView.refreshFrame();
                canvasView.invalidate();
            }
        }
    }

    /**
     * Looks for an existing fragment under "ShopFragmentTab" before creating one, so at most one
     * shop fragment is added.
     */
    public void showStickerShop() {
        if (shopFragment == null && (shopFragment = (ShopFragment) u().d("ShopFragmentTab")) == null) {
            Bundle bundle = getIntent().getExtras();
            shopFragment = ShopFragment.newInstance(bundle, false);
            n_2 transaction = u().a();
            transaction.c(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab");
            transaction.g();
        }
    }

    /**
     * The overlay button is shown when there is at least one frame folder or at least one file in
     * the "/f/" storage directory. listFiles() returns null when the path is not a readable
     * directory, which counts as no files.
     */
    public final void setupFrameOverlay() {
        backFrameImage = findViewById(R.id.back_frame1);
        Button frameButton = findViewById(R.id.button_frame_overlay);

        if (overlayDisabled) {
            frameButton.setVisibility(View.GONE);
            return;
        }

        // Runs after the overlayDisabled early return, so a disabled overlay never touches
        // storage.
        frameFolders = loadFrameFolders();

        File f = ViewUtils.getStorageDir(this, "/f/", "");
        boolean exists = false;

        if (f != null) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                exists = true;
            }
        }

        anItem = frameFolders.size() > 0 || exists;

        if (anItem)
        {
            hasPipFrames = true;
            frameButton.setVisibility(View.VISIBLE);
            // The blender button is hidden whenever frame overlays are available.
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            backFrameImage.setOnClickListener(v -> onFramesClicked(v));

            // A single folder is opened directly
            if (frameFolders.size() == 1) {
                backFrameImage.setVisibility(View.GONE);
                frameItems = loadFrameItems(fileName[0]);
                setupOverlayList(frameItems, false);
            } else {
                setupOverlayList(frameFolders, true);
            }
        }
    }

    public final void setFlipperAnimations(Animation animIn, Animation animOut) {
        flipper.setInAnimation(animIn);
        flipper.setOutAnimation(animOut);
    }

    public final void bindMotionAndZoomControls() {
        motionBlurLayout = findViewById(R.id.ll_sticker_edit_motion_blur);
        effectLayout = findViewById(R.id.ll_sticker_edit_focal_zoom);
        motionBlurDistanceBar = findViewById(R.id.seekbar_sticker_motion_blur_distance);
        motionBlurDistanceBar.setOnSeekBarChangeListener(seekBarListener);
        motionBlurAngleBar = findViewById(R.id.seekbar_sticker_motion_blur_angle);
        motionBlurAngleBar.setOnSeekBarChangeListener(seekBarListener);
        focalZoomHorizontalBar = findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        focalZoomHorizontalBar.setOnSeekBarChangeListener(seekBarListener);
        focalZoomVerticalBar = findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        focalZoomVerticalBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Returns a new bitmap each call. colorLayerBitmap is overwritten, keeping the same width and
     * height as the input in ARGB_8888.
     */
    public Bitmap applyHairColorTint(Bitmap bitmap, int i) {
        tintGpuImage.o(bitmap);

        colorLayerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorLayerBitmap);

        // Blend the sticker with a layer filled with the chosen color
        q blendFilter = new i.a.a.a.a.f_2();
        blendFilter.r(colorLayerBitmap);
        tintGpuImage.m(blendFilter);
        // The color layer is filled after it is handed to the blend filter but before the filtered
        // result is read.
        canvas.drawColor(i);

        // copy(..., true) yields a mutable ARGB_8888 bitmap, independent of the GPU image's
        // output.
        Bitmap filtered = tintGpuImage.h().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);

        f.l.a.e.a filter = new f.l.a.e.a();
        filter.a(new f.l.a.e.d.a(50));

        return filter.c(filtered.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Later bringToFront() calls end on top, so the order below matters. The fragment container is
     * raised last and stays topmost.
     */
    public final void setupPipLayout(Bundle bundle) {
        FrameLayout fML = this.findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = fML.getLayoutParams();
        // The shop container is sized to the full screen height instead of its layout value.
        layoutParams.height = ScreenSize.getHeight();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fML.setLayoutParams(layoutParams);

        flipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();

        buttonScroll = findViewById(R.id.pip_footer);
        // Removed on the first callback, so the footer height is recorded once, after the footer
        // has been measured.
        buttonScroll.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older releases only offer
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getScrollView(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getScrollView(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                setFooterHeight(FrameEditorActivity.this, getScrollView(FrameEditorActivity.this).getHeight());
            }
        });

        buttonScroll.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(mFragmentContainerId).bringToFront();

        decorateManager = new DecorateManager();
        stickerController = new CanvasController();
        // Saved decorations and stickers are restored only when the activity is recreated with a
        // saved state. Both managers are freshly created just above.
        if (bundle != null) {
            if (decorateManager != null) {
                decorateManager.restoreState(mActivity, stickerContainer, mFragmentContainerId);
            }
            if (stickerController != null) {
                stickerController.restoreState(mActivity, stickerContainer);
            }
        }

        transparentPhotoLayout = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
        transparentFrameText = (TextView) findViewById(R.id.txt_frame_transparent_frame);
        SeekBar foregroundSeekBar = (SeekBar) findViewById(R.id.skb_pip_foreground);
        foregroundSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ViewUtils.styleSeekBar(this, foregroundSeekBar);

        SeekBar backgroundSeekBar = findViewById(R.id.skb_pip_background);
        backgroundSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ViewUtils.styleSeekBar(this, backgroundSeekBar);

        SeekBar blurSeekBar = findViewById(R.id.pip_blur_seek_bar);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ViewUtils.styleSeekBar(this, blurSeekBar);

        TextView blurTextView = (TextView) findViewById(R.id.pip_blur_text_view);

        decorateItem = new DecorateItem();
        // Resources are prepared off the main thread while the rest of the setup continues.
        new Thread(() -> prepareResources()).start();

        setupHairColorList();
        updateStickerButtonVisibility();
    }

    /**
     * Adapter positions are offset by one: i = 0 selects adapter item 1. Positions 1 to 4 leave
     * the list untouched.
     */
    public final void selectSticker(int i) {
        if (stickerAdapter != null) {
            final int i2 = i + 1;
            FrameItem sticker = stickerAdapter.getItem(i2);
            stickerAdapter.setSelected(i2);
            applyDrawableOverlay(i2, sticker.resourceId);
            if (i2 > 4) {
                filterRecycler.getLayoutManager().u1(i2);
            }
        }
    }

    public final void bindStickerEditViews() {
        stickerEditLayout = findViewById(R.id.fl_sticker_edit);
        eraserStickerLayout = findViewById(R.id.fl_eraser_sticker);
        layerListContainer = findViewById(R.id.ll_sticker_edit_option);
        eraserLayout = findViewById(R.id.ll_sticker_edit_eraser);
        framePanel = findViewById(R.id.ll_sticker_edit_transparent);
        bottomLayout = findViewById(R.id.ll_sticker_skew);
        blurLayout = findViewById(R.id.ll_sticker_edit_blur);
        filterPanel = findViewById(R.id.ll_sticker_hair_color);
        sizeLabel = findViewById(R.id.tvSizeCount);
        hardnessLabel = findViewById(R.id.tvHardnessCount);
        eraserSizeSeekBar = findViewById(R.id.seekbar_size_cut);
        eraserHardnessSeekBar = findViewById(R.id.seekbar_hardness_cut);

        // The eraser starts at size 25 and hardness 75, with the eraser tool selected and the size
        // circle hidden.
        eraserSizeSeekBar.setProgress(25);
        eraserHardnessSeekBar.setProgress(75);

        opacitySeekBar = findViewById(R.id.seekbar_sticker_opacity);
        stickerBlurSeekBar = findViewById(R.id.seekbar_sticker_blur);
        circlePaint = findViewById(R.id.circleSize);
        circlePaint.setShow(false);

        eraserBackButton = findViewById(R.id.btnBackEraser);
        eraserModeLayout = findViewById(R.id.layout_eraser);
        redrawLayout = findViewById(R.id.layout_redraw);
        zoomLayout = findViewById(R.id.layout_zoom);
        zoomButton = findViewById(R.id.btn_zoom_cut);
        eraserButton = findViewById(R.id.btn_eraser_cut);
        eraserButton.setSelected(true);
        redrawButton = findViewById(R.id.btn_redraw_cut);

        // Listeners are bound only after every control above has been looked up.
        bindSeekBarListeners();
        bindToolClicks();
        ViewUtils.styleSeekBar(this, opacitySeekBar);
    }

    public final void showDiscardDialog() {
        DialogHelper.showConfirmDialog(this, null,
                getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true,
                (dialog, which) -> onExitConfirmed(dialog, which));
    }

    public final void setupWatermarkView() {
        watermarkAddTextView = findViewById(R.id.addTextWaterMarkView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        noneView = findViewById(R.id.imvNone);
        watermarkContainerView = findViewById(R.id.watermarkView);
        recyclerView_Watermark = findViewById(R.id.recyclerView_Watermark);
        recyclerView_Watermark.setLayoutManager(layoutManager);
        // Watermark items are loaded before the list is built from them.
        watermarkItems = WatermarkLoader.load(mActivity);
        setupWatermarkList();
    }

}
