package com.garreza.photo.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import beautyrooom.filtersforselfie.sweet.face.camera.R;
import com.garreza.photo.widgets.textsticker.DecorateView;
import com.google.android.gms.ads.AdSize;
import photo.editor.base.adapter.CanvasController;
import photo.editor.base.data.StickerRepository;
import app.cut.eraser.FilterEditFragment;
import app.cut.eraser.FilterFragment;
import app.cut.eraser.FrameImageFragment;
import app.cut.eraser.GlitchFragment;
import photo.editor.base.fragment.StickerFragment;
import photo.editor.base.helper.EventTracker;
import photo.editor.base.helper.FileSaver;
import photo.editor.base.model.entity.FrameItem;
import photo.editor.base.model.entity.ItemClickListener;
import photo.editor.base.model.entity.SavedSticker;
import photo.editor.base.util.LoadingIndicator;
import photo.editor.base.util.NetworkUtils;
import photo.editor.base.util.PremiumChecker;
import photo.editor.base.util.ViewUtils;
import photo.effects.base.decor.ads.AdManager;
import app.font.DecorateAction;
import photo.effects.base.decor.view.model.DecorateItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Marks API 13 calls such as Display.getSize as intended for lint.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {

    public static final int[] SIZE_PRESETS;
    public Bundle arguments;
    public float aspectRatio;
    public Button[] toolButtons;
    public RelativeLayout adContainer;
    public float adHeight;
    public LoadingIndicator adManager;
    public FragmentActivity hostActivity = this;
    public Context appContext = this;
    public Bitmap originalBitmap;
    public int viewHeight = 0;
    public int viewWidth = 0;
    public int alpha = 255;
    public String currentPackage;
    public List<String> frameNames = new ArrayList<>();
    public Bitmap blurBitmap;
    public DecorateItem blurHelper2;
    public int fromFrame;
    public boolean blurEnabled = false;
    public boolean fullScreenFlag;
    public RelativeLayout canvasContainer;
    public ImageEditView canvasView;
    public boolean isAnimating = false;
    public int frameSize;
    public LinearLayoutManager stickerLayoutManager;
    public StickerFragment stickerFragment;
    public GlitchFragment adjustManager;
    public int activeTabId;
    public FrameImageFragment frameImageFragment;
    public boolean isEditorMode = true;
    public ImageView backFrameImage;
    public SavedSticker stickerView;
    public List<FrameItem> frameStickers = new ArrayList<>();
    public List<FrameItem> overlayStickers = new ArrayList<>();
    public int selectedFrameIndex = -1;
    public FilterFragment brushController;
    public FilterEditFragment activeFragment;
    public boolean hasFrameOverlay = false;
    public boolean hasPipFrames = false;
    public HorizontalScrollView pipFooterScroll;
    public boolean autoSelectFirst = true;
    public CanvasController canvasController;
    public ImageButton backButton;

    public final void restoreFromExtras() {
        // Set only by the "frame" shop branch, so the default tab is not shown before the delayed
        // frame restore runs.
        boolean deferDefaultTab = false;
        if (arguments.getBoolean("shop", false)) {
            final String str = arguments.getString("typeItem");
            final Handler handler;
            if (str.equals("background")) {
                handler = new Handler();
                // A zero delay still posts to the main queue, so this runs only after the rest of
                // this method has returned.
                handler.postDelayed(() -> loadPackageAndSelectFirst(), 0);
            } else if (str.equals("frame")) {
                deferDefaultTab = true;
                frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (frameImageFragment == null || !frameImageFragment.isReady()) {
                    showFrameFragment();
                }
                // Runs 100 ms later, after the frame fragment has been shown if it was absent or
                // not ready.
                new Handler().postDelayed(() -> restoreFrameFromArguments(), 100);
            } else if (str.equals("sticker")) {
                hasFrameOverlay = true;
                handler = new Handler();
                handler.postDelayed(() -> applyPackageFromArguments(), 50);
            }
        }

        if (fromFrame == -3) {
            new Handler().postDelayed(() -> showPipMode(), 100);
        }
        if (autoSelectFirst && !deferDefaultTab) {
            showDefaultTab();
        }
        final boolean openMotion = arguments.getBoolean("openMotion", false);
        final boolean openPIP = arguments.getBoolean("openPIP", false);
        final boolean openGlitch = arguments.getBoolean("openGlitch", false);
        final boolean openSplash = arguments.getBoolean("openSplash", false);
        final boolean openBrush = arguments.getBoolean("openBrush", false);
        final boolean openCrop = arguments.getBoolean("openCrop", false);
        final boolean openBlur = arguments.getBoolean("openBlur", false);
        final String selectedSticker = arguments.getString("selectedSticker", null);
        // Only the first true flag in this chain acts, so the order sets priority: motion, PIP,
        // glitch, splash, brush, crop, blur, then fullScreenFlag, a selected sticker, and finally
        // the frame type.
        if (openMotion) {
            showMotionFragment();
        } else if (openPIP) {
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipFragment();
        } else if (openGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
            showGlitchFragment();
        } else if (openSplash) {
            findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
            applyColorSplash();
        } else if (openBrush) {
            findViewById(R.id.button_pip_brush).setVisibility(View.VISIBLE);
            showBrushFragment();
        } else if (openCrop) {
            showCropFragment();
            showDefaultTab();
        } else if (openBlur) {
            applyBlurEffect();
        } else if (fullScreenFlag) {
            // The fullScreenFlag branch ends the chain even when this inner test fails. A
            // "sticker" shop return sets hasFrameOverlay and so suppresses it.
            if (!hasFrameOverlay && hasPipFrames) {
                showToolPage(0);
                selectSticker(0);
                applyFrameOverlay();
            }
        } else if (selectedSticker != null && !selectedSticker.equals("")) {
            // Only this exact name selects a stored overlay; any other non-empty name just shows
            // the default tab.
            if (selectedSticker.equals("_default_overlay")) {
                if (canvasController != null) {
                    showToolPage(8);
                    int stickerPos = arguments.getInt("selectedStickerPos", -1);
                    // The default of -1 and positions past the end of StickerRepository.items are
                    // both skipped.
                    if (stickerPos >= 0 && StickerRepository.items != null && StickerRepository.items.size() > stickerPos) {
                        FrameItem item = StickerRepository.items.get(stickerPos);
                        brushController.setResourceMode(true, item.resourceId);
                        brushController.startPreviewTask();
                        canvasController.selectItem(stickerPos);
                        if (stickerLayoutManager != null) {
                            stickerLayoutManager.u1(stickerPos);
                        }
                    }
                }
            } else {
                showDefaultTab();
            }
        } else {
            // A missing type stays at -1 and matches no branch, so nothing is selected.
            final int selectedFrameType = arguments.getInt("selectedFrameType", -1);
            final String selectedPackFrame = arguments.getString("selectedPackFrame", null);
            if (selectedFrameType == 0) {
                int selectedFrameRes = arguments.getInt("selectedFrameRes", 0);
                selectSticker(selectedFrameRes);
                applyFrameOverlay();
                // Within this branch the type is always 0, so frameSize ends up as -2.
                if (selectedFrameType == 1) {
                    frameSize = -1;
                } else if (selectedFrameType == 0) {
                    frameSize = -2;
                }
            } else if (selectedFrameType == 2) {
                applyFrameOverlay();
            } else if (selectedFrameType == -2) {
                showToolPage(9);
            }
        }
        // The hide flags are applied after a mode has been chosen, so they override visibility set
        // above; openGlitch together with hideGlitch leaves the glitch button gone.
        final boolean hideEffectButton = arguments.getBoolean("hideEffect", false);
        final boolean hideBlurButton = arguments.getBoolean("hideBlur", false);
        final boolean hideGlitchButton = arguments.getBoolean("hideGlitch", false);
        if (hideEffectButton) {
            findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
        }
        if (hideBlurButton) {
            findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        }
        if (hideGlitchButton) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);
        }
        if (isEditorMode) {
            setPanelMargins(0, 0, 0, 0);
        }
        // The delays of 500 and 1500 ms keep the two scrolls in order: the footer child is brought
        // into view first, then the tabs are scrolled to the end.
        if (FileSaver.canSave(this)) {
            final LinearLayout pndl_square_inner_container = findViewById(R.id.square_footer_inner_container);
            pipFooterScroll.postDelayed(() -> scrollToChild(pndl_square_inner_container), 500);
            pipFooterScroll.postDelayed(() -> scrollTabsToEnd(), 1500);
        }
    }

    public final void onEmptyHook() {
    }

    /**
     * Matches by substring and takes the first hit. frameNames and frameStickers are read by the
     * same index, so frameStickers must be at least as long. No match leaves the lists unchanged.
     */
    public final void selectStickerByName(String name) {
        int index = -1;
        for (int i = 0; i < frameNames.size(); i++) {
            if (frameNames.get(i).contains(name)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            overlayStickers = loadCutoutItems(frameNames.get(index), frameStickers.get(index).getIndex());
            setupPatternList(overlayStickers, false);
        }
    }

    /**
     * True only if the "cut" asset folder has entries; a read error counts as none.
     */
    public final boolean hasCutAssets() {
        try {
            String[] files = getAssets().list("cut");
            return files.length > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void refreshFrame() {
        activeFragment.updatePreview(originalBitmap, blurHelper2);
        toggleFullFragment(true);
    }

    // Shows the sticker button only when some sticker source is available.
    public final void updateStickerButtonVisibility() {
        try {
            String[] stickerFiles = getAssets().list("stickers");
            String[] stickerDefaultFiles = getAssets().list("stickerDefault");
            File[] customFolder = ViewUtils.getStickerDir(this, "/s/", "").listFiles();
            // Bundled "stickers" or "stickerDefault" assets are enough by themselves. Only when
            // both are empty does the custom folder decide. An IOException leaves the button as it
            // was.
            if (stickerFiles == null || stickerFiles.length <= 0) {
                if (stickerDefaultFiles == null || stickerDefaultFiles.length <= 0) {
                    if (customFolder != null && customFolder.length > 0) {
                        boolean folder = false;
                        for (int tags = 0; tags < customFolder.length; tags++) {
                            // A subfolder counts only if it passes isStickerFolder and holds more
                            // than one file; a folder with a single file is ignored.
                            if (customFolder[tags].isDirectory() && ViewUtils.isStickerFolder(customFolder[tags].getName()) && customFolder[tags].listFiles().length > 1) {
                                folder = true;
                            }
                        }
                        if (folder) {
                            findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                            return;
                        } else {
                            findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
                            return;
                        }
                    }
                    findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
                    return;
                }
            }
            findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens option to select a picture from the gallery
     *
     * @param request_code Activity constant for request code usage.
     */
    public void openGalleryPicker(int request_code) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), request_code);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(FrameEditorActivity.this,
                    getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(FrameItem item, int position) {

    }

    /**
     * Connects on construction, scans the one file once connected, and disconnects when that scan
     * completes.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection scannerConnection;
        public String mimeType;
        public String filePath;

        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.scannerConnection = new MediaScannerConnection(context, this);
            this.scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // scanFile is only valid after the connection is up, which is why it is called from
            // this callback.
            this.scannerConnection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.scannerConnection.disconnect();
        }
    }

    /**
     * Returns a new opaque black ARGB_8888 bitmap the size of bm; none of bm's pixels are copied.
     */
    public Bitmap createBlackBitmap(Bitmap bm) {
        Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        return bitmap;

    }

    /**
     * The request id is sent both as an extra and as the result code, so the returning result can
     * be matched.
     */
    public void openShop(int requestId) {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", requestId);
        startActivityForResult(intent, requestId);
    }

    public final void setupScreenAndAds() {
        adManager = new LoadingIndicator(this);
        // 140 dp in pixels; for example, density 3.0 gives 420.
        aspectRatio = 140.0f * getResources().getDisplayMetrics().density;
        WindowManager windowManager = getWindowManager();
        // Devices below API 13 fall back to the older width and height getters.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            viewWidth = size.x;
            viewHeight = size.y;
        } else {
            Display display = windowManager.getDefaultDisplay();
            viewWidth = display.getWidth();
            viewHeight = display.getHeight();
        }
        canvasContainer = findViewById(R.id.layout_pip_main);

        if (NetworkUtils.isOnline()) {
            adHeight = AdSize.j.b(this);
        } else {
            // When offline, the ad slot is collapsed to zero height so layout does not reserve
            // room for it.
            adHeight = 0.0F;
            findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
        }

        // Premium users get the slot hidden; everyone else gets a banner in it.
        if (PremiumChecker.isPremium(appContext)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(View.GONE);
        } else {
            AdManager.showBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
        }
    }

    public final void applySticker(String name) {
        if (stickerFragment != null) {
            // The index is looked up before the selection is cleared.
            int index = stickerFragment.indexOfSticker(name);
            stickerFragment.clearSelection();
            stickerFragment.selectIndex(index);
        }
        if (stickerFragment != null) {
            stickerFragment.setStickerName(name);
        }
        showToolPage(3);
        activeTabId = R.id.button_pip_sticker;
        EventTracker.logEvent(this, "Frame-Sticker");
    }

    /**
     * brushController is fed originalBitmap only after setSourceBitmap, and the filter is
     * reapplied at the current selectedFrameIndex.
     */
    public final void replaceEditorView(Bitmap bitmap) {
        setSourceBitmap(bitmap);
        if (brushController != null) {
            brushController.setSourceBitmap(originalBitmap);
            // Parameters are pushed only when some offset is non-zero.
            if (blurHelper2.offsetX != 0
                    || blurHelper2.offsetY != 0) {
                brushController.applyParams(blurHelper2);
            }
            brushController.applyFilterAt(selectedFrameIndex, blurHelper2);
        }
        // The old view is dropped and a fresh one is inserted at index 0, so it lies beneath the
        // other children.
        canvasContainer.removeView(canvasView);
        canvasView = new ImageEditView(hostActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 13 is CENTER_IN_PARENT and -1 is TRUE, which centres the view.
        params.addRule(13, -1);
        // Carries the current alpha over to the new view.
        canvasView.bitmapPaint.setAlpha(alpha);
        canvasContainer.addView(canvasView, 0, params);
        applyFrameBitmap();
    }

    /**
     * The blur task runs only when block is true; the header is shown either way.
     */
    public final void reloadBlur(boolean block) {
        animateToolsIn();
        if (block) {
            new BlurBitmapTask().execute();
        }
        showEditorHeader();
    }

    /**
     * Slot order is fixed. applySticker pairs tool page 3 with the sticker button, which sits in
     * slot 3.
     */
    public final void bindToolButtons() {
        toolButtons = new Button[9];
        toolButtons[0] = findViewById(R.id.button_frame_overlay);
        toolButtons[1] = findViewById(R.id.button_pip);
        toolButtons[2] = findViewById(R.id.button_pip_layout);
        toolButtons[3] = findViewById(R.id.button_pip_sticker);
        toolButtons[4] = findViewById(R.id.button_pip_blender);
        toolButtons[5] = findViewById(R.id.button_pip_blur);
        toolButtons[6] = findViewById(R.id.button_pip_watermark);
        toolButtons[7] = findViewById(R.id.button_pip_cartoon);
        toolButtons[8] = findViewById(R.id.button_overlay);
    }

    /**
     * value is a percentage from 0 to 100; value 50 with start 0 and end 10 gives 5. Values
     * outside that range extrapolate.
     */
    public float interpolate(int value, float start, float end) {
        return start + ((end - start) * value / 100f);
    }

    /**
     * The blur is built off the main thread, while the progress dialog brackets it on the main
     * thread.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Void... none) {
            return canvasView.createBlurBitmap();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            LoadingIndicator progressDialog = FrameEditorActivity.getProgressDialog(FrameEditorActivity.this);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            LoadingIndicator progressDialog = FrameEditorActivity.getProgressDialog(FrameEditorActivity.this);
            progressDialog.hide();
            // Stickers are cleared before the new eraser bitmap is set.
            stickerContainer.removeAllViews();
            if (!getViewList(FrameEditorActivity.this).isEmpty()) {
                refreshBlurPreview(FrameEditorActivity.this);
            }
            setTextSticker(FrameEditorActivity.this, null);
            ImageEditView imageEditView = canvasView;
            imageEditView.setBlurEraserBitmap(bitmap);
        }
    }

    /**
     * Every child added to the watched group must be a DecorateView, otherwise the cast throws
     * ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.DecorateTouchUpListener() {
                @Override
                public void onTouchUp(DecorateAction action) {
                    // The current transform matrix is applied each time a decoration is released.
                    action.apply(getTransformMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }
}
