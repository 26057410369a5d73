package com.garreza.photo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.garreza.photo.custom.CircleSizePaint;
import com.garreza.photo.widgets.canvas.WaterMarkView;
import com.garreza.photo.widgets.textsticker.DecorateView;

import app.core.editor.analytics.AnalyticsLogger;
import app.core.editor.canvas.CanvasCallback;
import app.core.editor.canvas.CanvasController;
import app.cut.eraser.CropFragment;
import app.cut.eraser.EffectFragment;
import app.cut.eraser.FilterFragment;
import app.cut.eraser.FrameEditorFragment;
import app.cut.eraser.FrameImageFragment;
import app.cut.eraser.GlitchFragment;
import app.cut.eraser.MotionFragment;
import app.core.editor.permission.PermissionHelper;
import app.core.editor.util.MatrixUtils;
import app.core.editor.util.ViewUtils;
import app.core.editor.view.decor.DecorView;
import app.core.editor.view.decor.DecorateManager;
import app.core.editor.view.frame.FrameItem;
import app.core.editor.view.frame.FrameItemAdapter;
import app.core.editor.view.frame.ItemClickListener;
import app.core.editor.view.frame.PipView;
import app.core.editor.view.frame.SavedSticker;
import app.core.editor.view.frame.StickerView;
import app.effects.editor.common.ads.AdManager;
import app.font.DecorateAction;
import app.effects.editor.common.task.AsyncActionTask;
import beautyrooom.filtersforselfie.sweet.face.camera.R;
import d.m.a.n_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends d.m.a.c_2 implements ItemClickListener {
    public LinearLayout layerListContainer;
    public Bitmap baseBitmap;
    public LinearLayout bottomLayout;
    public RelativeLayout eraserLayout;
    public LinearLayout framePanel;
    public LinearLayout filterPanel;
    public Matrix imageMatrix;
    public SeekBar opacitySeekBar;
    public PipView pipView;
    public SavedSticker stickerView;
    public View noneView;
    public LinearLayout blurLayout;
    public boolean isCanvasTouchEvent;
    public ImageEditView canvasView;
    public SeekBar eraserSizeSeekBar;
    public SeekBar blurSeekBar;
    public FrameItemAdapter frameAdapter;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public FrameLayout bottomContainer;
    public DecorateManager overlayController;
    public ImageView backFrameButton;
    public int activeTabId;
    public StickerView frameFragment;
    public FrameImageFragment frameImageFragment;
    public GlitchFragment adjustManager;
    public FilterFragment brushController;
    public EffectFragment adjustFragment;
    public CanvasCallback canvasCallback;
    public FrameEditorFragment blurPanel;
    public String currentPackage;
    public WaterMarkView waterMarkView;
    public AsyncActionTask backgroundTask;
    public CropFragment cropPanel;
    public int frameSize;
    public SeekBar foregroundSeekBar;
    public int editorState;
    public TextView titleText;
    public CanvasController canvasController;
    public TextView valueText;
    public RecyclerView patternList;
    public CircleSizePaint circlePaint;
    public ImageButton eraserBackButton;
    public Bitmap originalBitmap;
    public LinearLayout adjustLayout;
    public FrameLayout eraserStickerLayout;
    public LinearLayout bottomBar;
    /**
     * Action codes passed to SaveTask: 3 saves, 4 saves and quits, 5 shares. They must stay
     * distinct because SaveTask branches on equality.
     */
    public int saveQuitAction = 4;
    public int shareAction = 5;
    public int saveAction = 3;
    public d.m.a.c_2 hostActivity = this;
    public Context appContext = this;
    public int bitmapMode = 2;
    public Matrix displayMatrix = new Matrix();
    public int fragmentContainerId = R.id.pip_text_view_fragment_container;
    public List<String> frameNames = new ArrayList<>();
    public boolean hasBlur = false;
    public boolean hasChanges = false;
    public boolean isStickerMode = false;
    public boolean isBlurMode = false;
    public boolean blurEnabled = false;
    public boolean isAnimating = false;
    public boolean isEditorMode = true;
    public List<FrameItem> overlayStickers = new ArrayList<>();
    public int selectedFrameIndex = -1;
    public ArrayList<View> decorViews = new ArrayList<>();

    /**
     * Registers a scan of the saved file so it shows up in media browsers. Connecting is
     * asynchronous, so the scan itself is issued from onMediaScannerConnected.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scannerConnection;

        public MediaScanClient(Context context, File file, String str) {
            filePath = file.getAbsolutePath();
            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // mimeType is never assigned and stays null, so the scanner works out the type from
            // the file extension.
            scannerConnection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            // Disconnects once the single file is scanned, so each client handles exactly one
            // path.
            scannerConnection.disconnect();
        }
    }

    /**
     * Every child added to the watched container is cast to DecorateView, so only DecorateView
     * instances may be added there or the cast throws.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(DecorateAction decorateAction) {
                    // The decoration's final position is mapped through the activity's current
                    // transform on touch-up, not on every move.
                    decorateAction.applyMatrix(FrameEditorActivity.this.getTransformMatrix());
                }
            });
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        PermissionHelper.onRequestResult(this, i, iArr);
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Restore can run before these fields are set up, so each one is created or looked up here
        // if it is still null. The containers are raised so restored decorations draw above the
        // canvas.
        if (this.overlayController == null) {
            this.overlayController = new DecorateManager();
        }
        if (this.frameAdapter == null) {
            this.frameAdapter = new FrameItemAdapter();
        }
        if (this.stickerContainer == null) {
            this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            this.stickerContainer.bringToFront();
        }
        if (this.bottomContainer == null) {
            this.bottomContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
            this.bottomContainer.bringToFront();
        }
        DecorateManager manager = this.overlayController;
        if (manager != null) {
            // Restores into stickerContainer, the same container that onSaveInstanceState saved
            // from, so both calls must keep using the same container.
            manager.restoreState(this.hostActivity, bundle, this.stickerContainer, this.fragmentContainerId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The manager writes its decoration state into the bundle before super saves the rest, so
        // both end up in the same bundle.
        DecorateManager manager = this.overlayController;
        if (manager != null) {
            manager.saveState(bundle, this.stickerContainer, null);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();
        AsyncActionTask task = this.backgroundTask;
        if (task != null) {
            // Cancels with interrupt so a save still running does not post results to a stopped
            // activity.
            task.cancel(true);
        }
    }

    public final void closePipEditor(boolean apply) {
        // Returns early if no PiP editor is open. pipView is nulled below, so a second call does
        // nothing.
        if (pipView == null) {
            return;
        }
        if (apply) {
            // Applying replaces the sticker bitmap with the erased result and resets its
            // transform. Cancelling keeps the old bitmap.
            stickerView.setBitmapSticker(pipView.getSourceBitmap());
            stickerView.updateTransform(0.0f, 0.0f, 0, 0, 0);
        }
        pipView.q();
        refreshStickerViews();
        // Copies the alpha back before the editor view is removed and dropped.
        stickerView.setBitmapAlpha(pipView.getBitmapAlpha());
        eraserStickerLayout.removeView(pipView);
        pipView = null;
        eraserLayout.setVisibility(View.GONE);
        layerListContainer.setVisibility(View.VISIBLE);
        if (!isEditorMode) {
            hideWaterMark();
        }
    }

    public final void updateWaterMark(Bitmap wm) {
        // Carries the active state of the old watermark view over to the new one, which is rebuilt
        // from the canvas offset and fit scale.
        boolean tmp = false;
        if (this.waterMarkView != null) {
            tmp = this.waterMarkView.isActive();
        }
        bottomContainer.removeView(this.waterMarkView);
        this.waterMarkView = null;
        WaterMarkView view = new WaterMarkView(this.hostActivity, wm, this.canvasView.offsetX, this.canvasView.offsetY, ImageEditView.getFitScale(this.canvasView), tmp, () -> {
            toggleWatermarkPanel();
        });
        this.waterMarkView = view;
        bottomContainer.addView(view);
        this.waterMarkView.invalidate();
    }

    public final void closeStickerEditor(boolean apply) {
        if (frameFragment == null) {
            return;
        }
        if (apply) {
            stickerView.setStickerSource(frameFragment.getSourceBitmap());
            stickerView.updateTransform(0.0f, 0.0f, 0, 0, 0);
        }
        // showStickerEditor hid the sticker with alpha 0 while the editor draws over it. Full
        // opacity is restored here whether or not the edit was applied.
        stickerView.setBitmapAlpha(255);
        eraserStickerLayout.removeView(frameFragment);
        frameFragment = null;
        bottomLayout.setVisibility(View.GONE);
        layerListContainer.setVisibility(View.VISIBLE);
        hasChanges = false;
    }

    public final void fitStickerMatrix(SavedSticker sticker) {
        Matrix matrix = MatrixUtils.fitToScreen(sticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        // Takes the bitmap center after fitting. For example, a 1000x500 bitmap has center (500,
        // 250) before mapping. Scaling by 0.4 around the mapped point keeps the sticker centered
        // where the fit placed it, at 40% of the fitted size.
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0f, sticker.getSavedStickerBitmap().getHeight() / 2.0f};
        matrix.mapPoints(center);
        // Shrink the sticker around its own center
        matrix.postScale(0.4f, 0.4f, center[0], center[1]);
        sticker.setMatix(matrix);
    }

    public final void hideFramePanel() {
        blurEnabled = false;
        layerListContainer.setVisibility(View.VISIBLE);
        framePanel.setVisibility(View.GONE);
    }

    public void performSave(int i) {
        // The task starts for every action code. Only save and save-and-quit are logged, and share
        // returns before logging.
        new SaveTask().execute(i);
        String str = null;
        if (i == this.saveAction) {
            str = "Frame-SaveNormal";
        } else if (i == this.saveQuitAction) {
            str = "Frame-SaveQuit";
        } else {
            return;
        }
        AnalyticsLogger.logEvent(this, str);
    }

    public final void showTransparencyPanel() {
        isAnimating = true;
        layerListContainer.setVisibility(View.GONE);
        blurLayout.setVisibility(View.VISIBLE);
        // The seek bar is driven from the sticker's current blur, converted to a progress value,
        // so the panel opens on the current setting.
        blurSeekBar.setProgress(ViewUtils.blurToProgress(stickerView.getBlurSticker()));
    }

    public void showAdThenShare(final String path) {
        AdManager.showThenRun(this, () -> startSaveAndShare(path));
    }

    public final void showFilterPanel() {
        isBlurMode = true;
        layerListContainer.setVisibility(View.GONE);
        filterPanel.setVisibility(View.VISIBLE);
    }

    public final void removeDecorateViews() {
        decorViews.clear();
        // Collects the DecorView children first and removes them in a second pass. Removing while
        // looping over the children would shift the indices and skip neighbours.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof DecorView) {
                decorViews.add(child);
            }
        }
        for (int i = 0; i < decorViews.size(); i++) {
            View view = decorViews.get(i);
            for (int j = 0; j < stickerContainer.getChildCount(); j++) {
                if (view == stickerContainer.getChildAt(j)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    public final void showPipEditor() {
        isStickerMode = true;
        if (pipView != null) {
            pipView = null;
        }
        pipView = new PipView(this, stickerView);
        pipView.setBitmapAlpha(stickerView.getBitmapAlpha());
        pipView.setUndoRedoStageChangeListener(stageChangeListener);
        pipView.setPipMatrix(imageMatrix);
        pipView.setPipView(canvasView);

        // The posted runnable runs on the UI thread after this method returns, so the buttons are
        // reset once the PiP view has been added.
        pipView.postDelayed(() -> resetEraserButtons(), 50L);

        eraserStickerLayout.addView(pipView);
        invalidateStickerViews();
        eraserLayout.setVisibility(View.VISIBLE);
        eraserLayout.bringToFront();
        layerListContainer.setVisibility(View.INVISIBLE);
        if (!isEditorMode) {
            toggleWaterMark();
        }
    }

    public final void setFrameBitmap(Bitmap bitmap, int frameId) {
        // A null bitmap clears the current frame. A non-null one also gets a black derived bitmap
        // and a rebuilt watermark.
        if (bitmap == null) {
            setCurrentFrame(frameId, null, null);
            updateTransparencyLabel(true);
            applyFrameBitmap();
        } else {
            // Sets the current frame to the given bitmap, paired with a black copy derived from
            // it.
            setCurrentFrame(frameId, bitmap, createBlackBitmap(bitmap));
            updateTransparencyLabel(false);
            updateWaterMark(bitmap);
        }
    }

    public final void showStickerEditor() {
        hasChanges = true;
        // The editor works on the saved sticker bitmap. The live sticker is made invisible below
        // so only the editor's copy shows.
        frameFragment = new StickerView(this, stickerView, stickerView.getSavedStickerBitmap());
        stickerView.setBitmapAlpha(0);
        eraserStickerLayout.addView(frameFragment);
        bottomLayout.setVisibility(View.VISIBLE);
        layerListContainer.setVisibility(View.INVISIBLE);
    }

    public final void selectFrameOverlayTab() {
        activeTabId = R.id.button_frame_overlay;
        showToolPage(0);
    }

    public final void showOpacityPanel() {
        blurEnabled = true;
        layerListContainer.setVisibility(View.GONE);
        framePanel.setVisibility(View.VISIBLE);
        // Opacity progress is taken directly from the bitmap alpha, with no conversion as there is
        // for blur.
        opacitySeekBar.setProgress(stickerView.getBitmapAlpha());
    }

    public final void selectNoneTab() {
        showToolPage(9);
        // -1 marks that no tab button is active.
        activeTabId = -1;
        showMotionFragment();
    }

    /**
     * Returns the first file-like entry in assets/cut whose name contains dirName. Returns null
     * when none matches or listing fails.
     */
    public final String findCutAsset(String dirName) {
        try {
            String[] assets = getAssets().list("cut");
            for (int i = 0; i < assets.length; i++) {
                if (ViewUtils.hasExtension(assets[i]) && assets[i].contains(dirName)) {
                    return assets[i];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void showPipTab() {
        canvasView.clearSelection();
        showToolPage(3);
        activeTabId = R.id.button_pip_sticker;
    }

    public final List<FrameItem> loadCutItems() {
        // 8 is View.GONE.
        backFrameButton.setVisibility(8);
        // frameNames is filled in step with the returned list, so index i of one matches index i
        // of the other.
        frameNames.clear();
        List<FrameItem> frameItems = new ArrayList<>();
        try {
            // Folders under assets/cut, each paired with its preview file
            String[] cutFolders = getAssets().list("cut");
            if (cutFolders != null && cutFolders.length > 0) {
                for (int i = 0; i < cutFolders.length; i++) {
                    // Names without an extension are treated as folders. Each folder contributes
                    // one item that points at its matching preview file.
                    if (!ViewUtils.hasExtension(cutFolders[i])) {
                        try {
                            if (getAssets().list("cut/" + cutFolders[i]) != null) {
                                String matchedAsset = findCutAsset(cutFolders[i]);
                                FrameItem item = new FrameItem(-1, "cut/" + matchedAsset);
                                // Source type 3 marks items that come from assets. Items from the
                                // files directory below use 0.
                                item.setSourceType(3);
                                frameItems.add(item);
                                frameNames.add(cutFolders[i]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Backgrounds stored in the app's files directory
        File bgDir = new File("/data/data/beautyrooom.filtersforselfie.sweet.face.camera/files/bg/");
        String[] bgFiles = bgDir.list();
        if (bgFiles != null && bgFiles.length > 0) {
            for (int j = 0; j < bgFiles.length; j++) {
                // Only entries that are directories (list() is non-null) count. Each item points
                // at a ".dat" file named after the directory, next to it.
                if (new File(bgDir, bgFiles[j]).list() != null) {
                    FrameItem item2 = new FrameItem(-1, bgDir.getAbsolutePath() + "/" + bgFiles[j] + ".dat");
                    item2.setSourceType(0);
                    frameItems.add(item2);
                    frameNames.add(bgFiles[j]);
                }
            }
        }
        return frameItems;
    }

    public final void initFrameImageFragment() {
        FrameImageFragment.FrameImageListener listener = new FrameImageFragment.FrameImageListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                n_2 transaction = FrameEditorActivity.this.u().a();
                transaction.m(FrameEditorActivity.getMoveController(FrameEditorActivity.this));
                transaction.f();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onClose(boolean z) {
                n_2 transaction = FrameEditorActivity.this.u().a();
                transaction.m(FrameEditorActivity.getMoveController(FrameEditorActivity.this));
                transaction.f();
            }
        };
        ((FrameLayout) findViewById(R.id.frame_image_fragment_container)).bringToFront();
        // After recreation the fragment manager may already hold this fragment under its tag.
        // Reusing it avoids adding a second copy, and the tag here must match the one used when
        // adding.
        this.frameImageFragment = (FrameImageFragment) u().d("frameImageFragment");
        if (this.frameImageFragment == null) {
            this.frameImageFragment = new FrameImageFragment();
            // Modes 0 and 2 work on the base bitmap while it is still usable
            if (this.baseBitmap == null || this.baseBitmap.isRecycled()) {
                this.frameImageFragment.setSourceBitmap(this.originalBitmap);
            } else if (this.bitmapMode == 0 || this.bitmapMode == 2) {
                this.frameImageFragment.setSourceBitmap(this.baseBitmap);
            } else {
                this.frameImageFragment.setSourceBitmap(this.originalBitmap);
            }
            this.frameImageFragment.setListener(listener);
            this.frameImageFragment.v1(getIntent().getExtras());
            n_2 transaction = u().a();
            transaction.c(R.id.frame_image_fragment_container, this.frameImageFragment, "frameImageFragment");
            transaction.g();
            return;
        }
        // A reused fragment still needs a fresh listener and source bitmap, because these are set
        // on the instance and not restored from saved state.
        this.frameImageFragment.setListener(listener);
        if (this.baseBitmap == null || this.baseBitmap.isRecycled()) {
            this.frameImageFragment.setSourceBitmap(this.originalBitmap);
        } else if (this.bitmapMode == 0 || this.bitmapMode == 2) {
            this.frameImageFragment.setSourceBitmap(this.baseBitmap);
        } else {
            this.frameImageFragment.setSourceBitmap(this.originalBitmap);
        }
    }

    public final Bitmap loadAssetBitmap(String path) {
        AssetManager assets = appContext.getAssets();
        Bitmap bitmap = null;
        try {

            // Returns null if the asset cannot be opened. decodeStream also returns null for data
            // it cannot decode.
            bitmap = BitmapFactory.decodeStream(assets.open(path));


        } catch (IOException e) {
        }

        return bitmap;
    }

    public final void initMotionFragment() {
        MotionFragment.MotionListener listener = new MotionFragment.MotionListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                n_2 transaction = FrameEditorActivity.this.u().a();
                transaction.m(FrameEditorActivity.getStickerController(FrameEditorActivity.this));
                transaction.f();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onClose(boolean z) {
                n_2 transaction = FrameEditorActivity.this.u().a();
                transaction.m(FrameEditorActivity.getStickerController(FrameEditorActivity.this));
                transaction.f();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // Same reuse-by-tag pattern as initFrameImageFragment, using the "glitch_fragment" tag.
        GlitchFragment glitchFragment = (GlitchFragment) u().d("glitch_fragment");
        this.adjustManager = glitchFragment;
        if (glitchFragment == null) {
            this.adjustManager = new GlitchFragment();
            if (this.baseBitmap != null && !this.baseBitmap.isRecycled()) {
                if (this.bitmapMode == 0 || this.bitmapMode == 2) {
                    this.adjustManager.setSourceBitmap(this.baseBitmap);
                } else {
                    this.adjustManager.setSourceBitmap(this.originalBitmap);
                }
            } else {
                this.adjustManager.setSourceBitmap(this.originalBitmap);
            }
            this.adjustManager.setListener(listener);
            this.adjustManager.v1(getIntent().getExtras());
            n_2 transaction = u().a();
            transaction.c(R.id.motion_fragment_container, this.adjustManager, "glitch_fragment");
            transaction.g();
            return;
        }
        glitchFragment.setListener(listener);
        if (this.baseBitmap == null || this.baseBitmap.isRecycled()) {
            this.adjustManager.setSourceBitmap(this.originalBitmap);
        } else if (this.bitmapMode == 0 || this.bitmapMode == 2) {
            this.adjustManager.setSourceBitmap(this.baseBitmap);
        } else {
            this.adjustManager.setSourceBitmap(this.originalBitmap);
        }
    }

    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voidArr) {
            // Rendering runs off the UI thread. The view changes below happen in onPostExecute on
            // the UI thread.
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            getProgressDialog(FrameEditorActivity.this).dismiss();
            // Removes all overlay views from the container before the rendered bitmap is installed
            // as the new eraser source.
            stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getViewList(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.refreshBlurPreview(FrameEditorActivity.this);
            }
            FrameEditorActivity.setTextSticker(FrameEditorActivity.this, null);

            canvasView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getProgressDialog(FrameEditorActivity.this).show();
        }
    }

    public class SaveTask extends AsyncActionTask<Object, Object, Object> {
        public int action = 0;
        public String outputPath = null;

        public SaveTask() {
        }

        @Override
        public Object doInBackground(Object... objArr) {
            if (objArr != null) {
                // The action code comes from performSave's execute argument. Without arguments it
                // stays 0, which matches no branch, so only the media scan runs.
                this.action = (Integer) objArr[0];
            }
            this.outputPath = ImageEditView.saveToFile(FrameEditorActivity.this.canvasView);
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
            getProgressDialog(FrameEditorActivity.this).dismiss();
            // Save-and-quit shows the saved-location toast, scans the file and finishes the
            // activity.
            if (this.action == saveQuitAction) {
                super.onPostExecute(obj);
                Toast makeText = Toast.makeText(appContext, String.format(getString(R.string.save_image_message), FrameEditorActivity.this.getString(R.string.directory)), Toast.LENGTH_LONG);
                // 17 is Gravity.CENTER.
                makeText.setGravity(17, makeText.getXOffset() / 2, makeText.getYOffset() / 2);
                makeText.show();
                // Initializing MediaScannerConnection
                new MediaScanClient(getApplicationContext(), new File(outputPath), null);
                finish();
            } else if (this.action == shareAction) {
                try {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");

                    if (Build.VERSION.SDK_INT >= 24) {
                        // 1 is FLAG_GRANT_READ_URI_PERMISSION, so the receiving app can read the
                        // shared URI.
                        shareIntent.setFlags(1);
                    }

                    shareIntent.putExtra("android.intent.extra.STREAM", ViewUtils.getFileUri(FrameEditorActivity.this, new File(outputPath), false));
                    shareIntent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    // Limits the share to the Instagram package. If no activity handles it,
                    // startActivity throws and the catch falls back to the general share after an
                    // ad.
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast makeText2 = Toast.makeText(appContext, getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    makeText2.setGravity(17, makeText2.getXOffset() / 2, makeText2.getYOffset() / 2);
                    makeText2.show();
                    showAdThenShare(this.outputPath);
                }
            } else if (this.action == saveAction) {
                showAdThenShare(this.outputPath);
            }
            // Initializing MediaScannerConnection
            new MediaScanClient(getApplicationContext(), new File(outputPath), null);
        }

        @Override
        public void onPreExecute() {
            getProgressDialog(FrameEditorActivity.this).show();
        }
    }

    public class ImageEditView extends View {
        public float contentHeight;
        public float maskWidth;
        public float translateX;
        public float drawContent;
        public float translateY;
        public float lastTouchX;
        public float offsetX;
        public float offsetY;
        public float minSizeA;
        public float minSizeB;
        public float fitScale;
        public int getCropHeight = 1280;
        public RectF cropRect = new RectF();
        public RectF clipBounds = new RectF();
        public int activePointerId = -1;
        public RectF imageRect = new RectF();
        /**
         * 3 sets both anti-aliasing and bitmap filtering.
         */
        public Paint bitmapPaint = new Paint(3);
        public Paint maskPaint = new Paint(3);
        public float[] centerPoint = new float[2];
        public RectF maskRect = new RectF();
        public boolean isEnabled = true;
        public Paint drawPaint = new Paint(3);
        public float[] imageCenterArray = new float[2];
        public PointF centerPoint2 = new PointF();
        public Path cropPath = new Path();
        public Path rightGuidePath = new Path();
        public boolean isDragging = false;
        public RectF frameBounds = new RectF();
        public float rotationAngle = 0.0f;
        public float minScale = 4.0f;
    }
}
