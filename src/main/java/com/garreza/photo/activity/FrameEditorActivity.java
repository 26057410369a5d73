/*
 * Runs a photo editor screen. It loads one picture and shows it in a custom canvas view, with
 * optional frame, mask, watermark, sticker and text layers drawn over it. The screen also opens
 * tool fragments; each takes a source bitmap and returns a result through a listener. onCreate
 * runs a fixed sequence: screen and ad setup, view binding, argument reading and image loading,
 * then canvas, fragment, overlay and watermark setup, and last restoreFromExtras, which opens
 * whatever tool the launching intent asked for. Tool results usually become the new
 * originalBitmap, and refreshEditor then rebuilds the watermark layer. Saving renders everything
 * off the UI thread and then shares, quits or shows an ad.
 */
package com.garreza.photo.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.garreza.photo.custom.CircleSizePaint;
import com.garreza.photo.widgets.canvas.WaterMarkView;
import com.garreza.photo.widgets.textsticker.DecorateView;
import com.garreza.photo.widgets.textview.TextViewMainFont;
import com.google.android.gms.ads.AdSize;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import app.ads.sdk.core.manager.AdManager;
import app.cut.eraser.BlurFragment;
import app.cut.eraser.BlurHelper;
import app.cut.eraser.CropFragment;
import app.cut.eraser.CutStubFragment;
import app.cut.eraser.EffectFragment;
import app.cut.eraser.FilterEditFragment;
import app.cut.eraser.FilterFragment;
import app.cut.eraser.FrameEditorFragment;
import app.cut.eraser.FrameImageFragment;
import app.cut.eraser.GlitchFragment;
import app.cut.eraser.MotionFragment;
import app.cut.eraser.ShopFragment;
import app.cut.eraser.StickerFragment;
import app.cut.eraser.adapter.BackgroundListAdapter;
import app.cut.eraser.adapter.FrameListAdapter;
import app.cut.eraser.adapter.HairColorAdapter;
import app.cut.eraser.adapter.WatermarkListAdapter;
import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.ui.model.ItemClickListener;
import app.cut.eraser.utils.ActivityUtils;
import app.cut.eraser.utils.AppData;
import app.cut.eraser.utils.BitmapLoader;
import app.cut.eraser.utils.DimenUtils;
import app.cut.eraser.utils.FileSaver;
import app.cut.eraser.utils.FrameUtils;
import app.cut.eraser.utils.LoadingIndicator;
import app.cut.eraser.utils.MatrixUtils;
import app.cut.eraser.utils.NetworkUtils;
import app.cut.eraser.utils.ScreenSize;
import app.cut.eraser.utils.ViewUtils;
import app.cut.eraser.utils.WatermarkLoader;
import app.cut.eraser.widget.RotationGestureDetector;
import app.cut.eraser.widget.sticker.StickerSelection;
import app.cut.eraser.widget.sticker.PipView;
import app.cut.eraser.widget.sticker.SavedSticker;
import app.cut.eraser.widget.sticker.SkewView;
import app.cut.eraser.widget.sticker.StickerData;
import app.cut.eraser.widgets.text.DecorateManager;
import app.cut.eraser.widgets.text.TextDecorateView;
import app.cut.eraser.widgets.text.TextStickerModel;
import app.editor.common.helper.AlertHelper;
import app.editor.common.helper.AnalyticsTracker;
import app.editor.common.overlay.OverlayConfig;
import app.editor.common.permission.PermissionHelper;
import app.editor.common.util.FilePathUtils;
import app.font.DecorateAction;
import app.font.DecorateMatrix;
import app.photo.editor.common.data.effect.DecorateItem;
import app.photo.editor.common.task.AsyncActionTask;
import app.shared.module.media.picker.photo.PhotoPicker;

import editor.adapter.ColorStickerAdapter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Nearly every field is public, and many have static accessors that take the activity. The
 * anonymous listeners, the inner views and the tasks read and write shared editor state through
 * those accessors rather than through the fields directly.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {

    /**
     * Connects to the media scanner when it is constructed, and asks it to scan the one file once
     * the connection is up. The connection is closed when the scanner reports completion, so a
     * caller only creates the object and needs no further calls on it.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scannerConnection;

        public MediaScanClient(Context context, File file, String mimeType) {
            // The path is stored before connect() because onMediaScannerConnected, which reads it,
            // can run at any time after the connection starts.
            filePath = file.getAbsolutePath();
            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scannerConnection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnecting here ends the connection once its only scan has finished, so the
            // object holds nothing open afterwards.
            scannerConnection.disconnect();
        }
    }

    // Toolbar icons, unselected and selected, in tool order.
    public static final int[] toolIcons;
    /**
     * selectToolButton indexes both icon arrays with the same tool index as toolButtons, which
     * bindToolButtons fills. The two arrays must therefore keep the same length and order as the
     * nine buttons; a position that does not match would put the wrong icon on a button.
     */
    public static final int[] selectedToolIcons;
    public LinearLayout layerListContainer;
    public LinearLayout eraserToolsLayout;
    public Bitmap sourceBitmap;
    public LinearLayout adjustLayout;
    public ImageButton eraserButton;
    public RelativeLayout motionBlurLayout;
    public ImageButton redrawButton;
    public LinearLayout hairColorPanel;
    public ImageButton blurButton;
    public RelativeLayout rootLayout;
    public LinearLayout transparencyPanel;
    public int toolIndex;
    /**
     * Maps photo pixels to canvas coordinates. layoutImage rebuilds it from scratch. Pan, pinch
     * and rotation gestures post translations, scales and rotations onto it. openStickerEraser
     * also hands the same instance to the eraser view, so the eraser draws in step with the photo.
     */
    public Matrix imageMatrix;
    public Bundle arguments;
    public Matrix savedMatrix;
    public SeekBar alphaSeekBar;
    public LinearLayoutManager frameLayoutManager;
    public Matrix tempMatrix;
    public PipView pipView;
    public LinearLayoutManager stickerLayoutManager;
    public SavedSticker stickerView;
    public RecyclerView frameRecyclerView;
    public RelativeLayout focalZoomLayout;
    public View noneView;
    public LinearLayout blurLayout;
    public boolean isRtl;
    /**
     * replaceEditorView replaces this view wholesale with a new instance. Listeners and callbacks
     * therefore read the field each time they are called rather than keeping a reference, so they
     * always reach the view that is currently on screen.
     */
    public ImageEditView canvasView;
    public RelativeLayout eraserLayout;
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
    public StickerSelection stickerSelection;
    public SeekBar focalZoomVerticalBar;
    public Button[] toolButtons;
    public PhotoPicker contentItem;
    public FrameLayout stickerContainer;
    /**
     * Set together with frameBitmap by setCurrentFrame, and recycled in onDestroy. While it is
     * null, isWholePhotoVisible is true, and the pinch gesture scales the photo about the fingers
     * instead of about the mask centre.
     */
    public Bitmap maskBitmap;
    public FrameLayout textContainer;
    public GPUImage imageProcessor;
    public float scaleFactor;
    public ImageView previewImage;
    public ViewFlipper flipper;
    public ImageView overlayImage;
    public GPUImage blurProcessor;
    public SavedSticker copiedSticker;
    /**
     * Id of the footer button whose page is open, or -1 when none is open. myClickHandler compares
     * a tapped id with this value and closes the page when the same button is tapped a second
     * time.
     */
    public int activeTabId;
    public StickerFragment stickerFragment;
    public FrameImageFragment frameImageFragment;
    public View watermarkAddTextView;
    public FilterFragment filterFragment;
    public View watermarkContainerView;
    public HorizontalScrollView pipFooterScroll;
    public List<FrameItem> frameItems = new ArrayList<>();
    public String currentPackage;
    public MotionFragment motionFragment;
    public WaterMarkView waterMarkView;
    public boolean isEdited;
    public BlurFragment blurFragment;
    public CropFragment cropFragment;
    public float aspectRatio;
    public Bitmap deleteIcon;
    public int selectedPosition;
    public Bitmap rotateIcon;
    public SeekBar eraserSizeSeekBar;
    public LinearLayout toolsLayout;
    public SeekBar eraserHardnessSeekBar;
    /**
     * Screen size in pixels, read by setupScreenAndAds before the canvas view is built.
     * ImageEditView derives its viewport, free area, mask layer bounds and guide dash length from
     * these two values.
     */
    public int viewWidth = 0;
    public TextView hardnessText;
    public TextView sizeLabel;
    public TextView hardnessLabel;
    public Bitmap originalBitmap;
    public RecyclerView toolRecyclerView;
    public CircleSizePaint sizePreview;
    public Bitmap frameBitmap;
    public RecyclerView stickerRecyclerView;
    public ImageButton eraserBackButton;
    public Bitmap resultBitmap;
    public FrameLayout stickerEditLayout;
    public LinearLayout eraserSizeLayout;
    public FrameLayout textLayer;
    public LinearLayout eraserHardnessLayout;
    public int cropMaxHeight = 4;
    public int cropMaxWidth = 5;
    /**
     * Holds the same value as saveAction, so the save button sends SaveTask down its
     * save-then-share path unless something changes it.
     */
    public int saveButtonAction = 3;
    public FragmentActivity hostActivity = this;
    public Context appContext = this;
    /**
     * Chooses which bitmap drawing and the tool fragments use. In modes 0 and 2, the edited
     * baseBitmap is used while it is non-null and not recycled; in any other mode, originalBitmap
     * is used. This class reads the field but never assigns it after initialisation.
     */
    public int bitmapMode = 2;
    /**
     * getTransformMatrix resets and refills these two fields on every call, and returns
     * initialMatrix itself. Callers therefore receive a shared instance that the next call
     * overwrites.
     */
    public Matrix initialMatrix = new Matrix();
    public Matrix endMatrix = new Matrix();
    public int offsetX = 0;
    public int offsetY = 0;
    public int selectedIndex = -1;
    /**
     * Container in which DecorateManager places its text editor fragment. setupPipLayout brings it
     * to the front so the editor sits above the footer and header.
     */
    public int fragmentContainerId = R.id.pip_text_view_fragment_container;
    public int lastTabId = -1;
    public boolean isFirstLoad = true;
    /**
     * Alpha given to the bitmap paint of each canvas view that replaceEditorView creates. A new
     * view therefore starts with this transparency instead of full opacity.
     */
    public int alpha = 255;
    /**
     * Removes the crop fragment whether the crop is confirmed or cancelled. Only a confirmed crop
     * cuts the canvas photo and then rebuilds the background layer.
     */
    public CropFragment.CropListener cropListener = new CropFragment.CropListener() {
        @Override
        public void onCropCancelled() {
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.remove(getCropFragment(FrameEditorActivity.this));
            manager.commit();
        }

        @Override
        public void onCropConfirmed(int left, int top, int right, int bottom) {
            // cropBitmap replaces originalBitmap with the cut region, reapplies the current filter
            // and lays the image out again. This happens before the fragment is removed.
            canvasView.cropBitmap(left, top, right, bottom);
            // Clearing the fragment's source reference before removal means the fragment no longer
            // holds the pre-crop bitmap, which cropBitmap may already have recycled.
            getCropFragment(FrameEditorActivity.this).setSourceBitmap(null);
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.remove(getCropFragment(FrameEditorActivity.this));
            manager.commit();
            // refreshEditor calls applyFrameBitmap, which rebuilds the watermark layer over the
            // cropped photo or over the selected frame.
            refreshEditor(FrameEditorActivity.this);
        }
    };
    /**
     * One listener serves several seek bars and branches on the bar id. The opacity and blur of
     * the selected sticker, and the foreground and background paint alphas, change live in
     * onProgressChanged. Motion blur and focal zoom are sent to the sticker only in
     * onStopTrackingTouch, when the finger lifts.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.seekbar_sticker_opacity) {
                if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    getCurrentSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                }
            } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    // ViewUtils converts the progress to a blur radius, which is truncated to an
                    // int before it reaches the sticker.
                    int radius = (int) ViewUtils.progressToBlurRadius(progress);
                    getCurrentSticker(FrameEditorActivity.this).setBlurSticker(radius);
                }
            } else {
                Paint paint;
                if (seekBar.getId() == R.id.skb_pip_foreground) {
                    // The foreground value is also stored in alphaValue. cropBitmap later
                    // reapplies that value to the canvas paint, so the transparency survives a
                    // crop.
                    setAlpha(FrameEditorActivity.this, progress);
                    paint = canvasView.bitmapPaint;
                } else {
                    // A bar not matched above, such as a motion blur or focal zoom bar, changes
                    // nothing while it moves; those bars act only on release.
                    if (seekBar.getId() != R.id.skb_pip_background) {
                        return;
                    }
                    paint = canvasView.drawPaint;
                }
                paint.setAlpha(progress);
                // The canvas takes up the new paint alpha on its next draw. postInvalidate only
                // queues that redraw.
                canvasView.postInvalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The blur bar id is excluded first, so releasing that bar does nothing in this
            // method.
            int id = seekBar.getId();
            if (id != R.id.pip_blur_seek_bar) {
                if (id != R.id.seekbar_sticker_motion_blur_distance
                        && id != R.id.seekbar_sticker_motion_blur_angle) {
                    if ((id == R.id.seekbar_sticker_focal_zoom_vertical
                            || id == R.id.seekbar_sticker_focal_zoom_horizontal)
                            && getCurrentSticker(FrameEditorActivity.this) != null) {
                        // Both values are sent together, whichever bar was released.
                        getCurrentSticker(FrameEditorActivity.this)
                                .setFocalZoom(getFocalZoomHorizontalBar(FrameEditorActivity.this).getProgress(),
                                        getFocalZoomVerticalBar(FrameEditorActivity.this).getProgress());
                    }
                } else if (getCurrentSticker(FrameEditorActivity.this) != null) {
                    // Distance is the raw progress. Example: progress 50 on both bars gives distance
                    // 50.0 and angle 180 degrees.
                    float distance = getMotionBlurDistanceBar(FrameEditorActivity.this).getProgress() / 1.0F;
                    // progress 0..100 mapped to 0..360 degrees
                    float angle = getMotionBlurAngleBar(FrameEditorActivity.this).getProgress() * 3.6F;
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
    public boolean isSaved = false;
    public boolean isSharing = false;
    public boolean isFirstFocus = true;
    // Keeps the eraser undo and redo buttons in step with the eraser history.
    public PipView.HistoryListener stageChangeListener = new PipView.HistoryListener() {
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
    /**
     * Receives events from every SavedSticker. Selecting a sticker empties the footer and shows
     * the sticker option panel with every sub-panel closed. Releasing a sticker hides those panels
     * again. Duplicating creates a new sticker that is wired to this same listener.
     */
    public SavedSticker.StickerListener editModeListener = new SavedSticker.StickerListener() {
        @Override
        public void onStickerDuplicated(Bitmap bitmap, Matrix matrix) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            // The copy reuses the shared delete and rotate handle bitmaps and passes empty strings
            // for the two text arguments, so it is built like an asset sticker that has no file
            // path.
            setCopiedSticker(activity,
                    new SavedSticker(activity, bitmap, null, activity.deleteIcon, activity.rotateIcon, "", ""));
            getCopiedSticker(activity)
                    .setTextAndStickerSelectedListner(StickerSelection.createSelectionListener(activity.stickerContainer));
            // The copy gets this same listener, so it can in turn be selected, released or
            // duplicated like the original.
            getCopiedSticker(activity).setStickerViewEditModeListener(getEditModeListener(activity));
            // the copy is placed beside the original
            matrix.postTranslate(100.0F, 0.0F);
            getCopiedSticker(activity).setMatix(matrix);
            // selectSticker deselects every other sticker in the container before it marks the
            // copy, so only the copy ends up selected.
            activity.selectSticker(getCopiedSticker(activity));
            activity.stickerContainer.addView(getCopiedSticker(activity));
        }

        @Override
        public void onStickerReleased(SavedSticker sticker) {
            // The current sticker is cleared first. The seek bar listener checks for null, so it
            // stops editing a sticker that is no longer selected.
            setCurrentSticker(FrameEditorActivity.this, null);
            getStickerLayer(FrameEditorActivity.this).setVisibility(View.GONE);
            getStickerOptionsPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // Sticker editing stays on while any sticker is left, and the blur reload is skipped
            // with it.
            if (!hasStickerView(FrameEditorActivity.this)) {
                setStickerEditing(FrameEditorActivity.this, false);
                requestBlurReload(FrameEditorActivity.this, false);
            }
            // refreshStickerTools hides the hair colour, transparency, blur, motion blur and focal
            // zoom panels and clears their open flags, so back no longer tries to close them.
            notifyStickerCleared(FrameEditorActivity.this);
        }

        @Override
        public void onStickerSelected(SavedSticker sticker) {
            setStickerEditing(FrameEditorActivity.this, true);
            // Page 9 is the empty footer page. showToolPage(9) also removes the highlight from the
            // previous tool button.
            showToolPage(9);
            setActiveTabId(FrameEditorActivity.this, -1);
            setCurrentSticker(FrameEditorActivity.this, sticker);
            getStickerLayer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getStickerOptionsPanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getMotionBlurLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            getHairColorPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getTransparencyPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getStickerLayer(FrameEditorActivity.this).bringToFront();
            getFocalZoomLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            getBlurLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            getEraserLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            // Moves the hair colour list's selection to the colour index stored on the sticker
            // that was just selected.
            updateStickerState(FrameEditorActivity.this);
        }
    };
    /**
     * Callbacks for the motion fragment. onApply makes the returned bitmap the new photo, drops
     * the fragment's source reference, removes the fragment and rebuilds the background layer.
     * onFinish only removes the fragment.
     */
    public MotionFragment.MotionListener motionListener = new MotionFragment.MotionListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            // setBlurEraserBitmap sets baseBitmap to null, so the canvas draws this result itself
            // rather than an older edited copy.
            canvasView.setBlurEraserBitmap(bitmap);
            getMotionFragment(FrameEditorActivity.this).setBitmap(null);
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.remove(getMotionFragment(FrameEditorActivity.this));
            manager.commit();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onFinish(boolean force) {
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.remove(getMotionFragment(FrameEditorActivity.this));
            manager.commit();
        }
    };
    /**
     * The same apply and finish handling for the effect fragment, except that the fragment's
     * source reference is not cleared.
     */
    public EffectFragment.MotionListener blurEraserListener = new EffectFragment.MotionListener() {
        @Override
        public void onApply(Bitmap bitmap) {
            canvasView.setBlurEraserBitmap(bitmap);
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.remove(getEffectFragment(FrameEditorActivity.this));
            manager.commit();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onFinish(boolean changed) {
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.remove(getEffectFragment(FrameEditorActivity.this));
            manager.commit();
        }
    };
    /**
     * showBlurFragment installs this callback on the blur fragment for every operation except
     * eraser_sticker, which gets its own callback that edits the sticker instead of the photo.
     */
    public BlurFragment.FrameCallback blurListener = new BlurFragment.FrameCallback() {
        @Override
        public void onApply(Bitmap bitmap) {
            // Like the motion listeners, applying blur refreshes the editor. It also
            // dismisses the text controller fragment when one exists.
            canvasView.setBlurEraserBitmap(bitmap);
            getBlurFragment(FrameEditorActivity.this).setSourceBitmap(null);
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.remove(getBlurFragment(FrameEditorActivity.this));
            manager.commit();
            // The effect fragment field can still hold an instance from showEffectFragment. It is
            // removed in its own transaction, separate from the blur fragment's.
            if (getEffectFragment(FrameEditorActivity.this) != null) {
                FragmentTransaction effectManager = getSupportFragmentManager().beginTransaction();
                effectManager.remove(getEffectFragment(FrameEditorActivity.this));
                effectManager.commit();
            }
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onFinish(boolean changed) {
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.remove(getBlurFragment(FrameEditorActivity.this));
            manager.commit();
        }
    };
    public LinearLayout menuLayout;
    public LinearLayout brushLayout;
    /**
     * Edited copy of the photo, such as filter, adjustment or blur output. Drawing and the tool
     * fragments prefer it over originalBitmap while it is non-null, not recycled and bitmapMode is
     * 0 or 2. setBlurEraserBitmap sets it to null.
     */
    public Bitmap baseBitmap;
    public LinearLayout optionsLayout;
    public LinearLayout subMenuLayout;
    public ColorStickerAdapter colorStickerAdapter;
    public SeekBar opacitySeekBar;
    public LinearLayout footerLayout;
    public boolean isBackgroundShop;
    public boolean hideFrame;
    public SeekBar focalBlurSeekBar;
    public SeekBar focalRadiusSeekBar;
    public Bitmap previewBitmap;
    public GPUImage colorPicker;
    public DecorateManager decorateManager;
    public String[] frameFileNames;
    public float adWidth;
    public ImageView backFrameButton;
    public ImageView backFrameImage;
    public SavedSticker selectedSticker;
    public FilterEditFragment activeFragment;
    public GlitchFragment glitchFragment;
    public FrameListAdapter overlayAdapter;
    public FrameEditorFragment pipFragment;
    public FrameListAdapter blurController;
    public EffectFragment effectFragment;
    public AsyncActionTask loadTask;
    /**
     * True only when toggleWaterMark was the call that made the watermark visible. hideWaterMark
     * reads the flag so it hides only a watermark it showed itself.
     */
    public boolean waterMarkShownByToggle;
    /**
     * Created in setupScreenAndAds, the first setup step in onCreate, so BlurBitmapTask, SaveTask
     * and the photo picker can show it later.
     */
    public LoadingIndicator loadingIndicator;
    public float adHeight;
    public int activeTool;
    public int fromFrame;
    public Bitmap displayBitmap;
    public DecorateItem decorateItem;
    public LinearLayout contentLayout;
    public int eraserMode;
    public TextView cutoutLabel;
    public BackgroundListAdapter patternAdapter;
    public RecyclerView patternList;
    public RecyclerView frameOverlayList;
    public FrameLayout eraserContainer;
    public FrameLayout eraserStickerLayout;
    /**
     * restoreFromExtras sets this to -2 for a preselected frame of type 0. While it is -1 or -2,
     * addSticker adds file stickers without selecting them.
     */
    public int frameSize;
    public int lastSelectedIndex = -1;
    public boolean hasEraserEnabled = true;
    /**
     * Last foreground alpha from the seek bar, in the 0..255 range that Paint.setAlpha takes.
     * cropBitmap reads it through getAlpha and applies it to the canvas paint.
     */
    public int alphaValue = 255;
    /**
     * Folder names, indexed like the background list. setupFrameControls makes this field the same
     * list object as frameNames, so it changes whenever getFrameItems refills that list.
     */
    public List<String> cutoutFolders = new ArrayList<>();
    /**
     * True from the moment addSticker runs until the edit is committed or reset. While it is set,
     * back and the header save and cancel buttons go to sticker handling instead of saving or
     * exiting.
     */
    public boolean hasPendingStickers = false;
    public boolean isStickerBlurOpen = false;
    public boolean isEditorMode = true;
    public List<FrameItem> stickerItems = new ArrayList<>();
    public int selectedFrameIndex = -1;
    /**
     * Text views that commitSticker takes out of the sticker container. BlurBitmapTask clears the
     * container and adds these views back, so text survives while the image stickers are baked
     * into the photo.
     */
    public ArrayList<View> decorViews = new ArrayList<>();
    public FrameLayout bottomContainer;
    public int imageOrientation;
    public LinearLayoutManager layoutManager;
    public RelativeLayout adContainer;
    public LinearLayout skewLayout;
    public boolean isPackageOpen;
    public Animation slideInAnimation;
    public boolean collageFragmentVisible;
    public Animation slideOutAnimation;
    public View addBackgroundButton;
    public FrameLayout frameContainer;
    public BlurHelper blurHelper;
    public List<FrameItem> patternItems;
    public LinearLayout fullLayout;
    public LinearLayout bottomBar;
    public int selectedToolIndex = -1;
    public boolean isTransparencyOpen = false;
    public boolean actuallyPick = true;
    public LinearLayout zoomLayout;
    public RelativeLayout canvasContainer;
    public HairColorAdapter hairColorAdapter;
    public SeekBar motionBlurDistanceBar;
    public boolean frameOverlaysAvailable;
    public SeekBar motionBlurAngleBar;
    public boolean overlayDisabled;
    public SeekBar stickerBlurSeekBar;
    public View currentView;
    public StickerSelection stickerController;
    public Bitmap colorLayerBitmap;
    public GPUImage colorGpuImage;
    public float scale;
    public GPUImage tintGpuImage;
    public ShopFragment shopFragment;
    public FrameListAdapter stickerAdapter;
    public List<FrameItem> watermarkItems;
    public float offset;
    public int currentMode;
    public TextView transparentFrameText;
    public LinearLayout eraserModeLayout;
    public LinearLayout redrawLayout;
    public int defaultCount = 5;
    /**
     * -1 means there is no static frame: the canvas draws the photo alone and saving sizes the
     * output from the photo. Any other value means a frame was set with its mask, and the photo is
     * drawn through that mask.
     */
    public int currentFrameIndex = -1;
    /**
     * The worker thread in setupHairColorList clears this flag once colorGpuImage has received the
     * photo. If the photo was null, the flag stays true.
     */
    public boolean firstLoad = true;
    public List<FrameItem> frameFolders = new ArrayList<>();
    public boolean isProcessing = false;
    public boolean hasPipFrames = false;
    public boolean autoSelectFirst = true;
    public LinearLayout blendLayout;
    /**
     * layoutImage rebuilds both matrices. frameMatrix places the mask and baseMatrix places the
     * frame overlay; both are scaled by fitScale and moved to the fit offsets, so they are equal
     * after each layout.
     */
    public Matrix frameMatrix;
    public Matrix baseMatrix;
    public boolean isFirstRenderPass;
    /**
     * Open flags for the sticker sub-panels. onBackPressed closes whichever one is open, and the
     * close methods clear the flags again.
     */
    public boolean isSkewOpen = false;
    public int frameNumber;
    public LinearLayout adjustPanel;
    public List<String> frameNames = new ArrayList<>();
    public boolean colorPhoto = false;
    public int viewHeight = 0;
    public Bitmap blurBitmap;
    public boolean fullScreenFlag;
    public boolean hasFrameOverlay = false;
    public StickerSelection backSelection;
    public boolean isEraserOpen = false;
    public boolean isHairColorOpen = false;
    public boolean hasOverlays;
    public PhotoPicker photoPicker;
    public GPUImage imageFilter;
    public CutStubFragment blendFragment;
    public ImageView previewImageView;
    public SkewView skewView;
    public String imagePath;
    public SeekBar sizeSeekBar;
    public TextView sizeText;
    public CircleSizePaint circleSizePaint;
    public int frameTintColor;
    public boolean isCanvasTouchEvent;
    public BackgroundListAdapter canvasCallback;
    public AsyncActionTask backgroundTask;
    public int editorState;
    public TextView valueText;
    /**
     * Action codes that SaveTask compares against once the file is written. 3 opens the share
     * screen after an ad, 4 shows a toast and finishes the screen, and 5 sends a share intent to
     * one fixed app.
     */
    public int saveQuitAction = 4;
    public int shareAction = 5;
    public int saveAction = 3;
    public Matrix displayMatrix = new Matrix();
    public ImageButton toolButton;
    public Animation showAnimation;
    public Animation hideAnimation;
    public AsyncActionTask actionTask;
    public int currentTab;
    public LinearLayout toolbarLayout;
    public int modeSticker = 4;
    public int modeFrame = 5;
    public int modeFilter = 3;
    public Matrix touchStartMatrix = new Matrix();
    public Matrix touchMatrix = new Matrix();

    /**
     * Subtracted from the screen height to give the height of the canvas viewport in
     * updateViewSize.
     */
    public float reservedHeight;
    public CutStubFragment cutStubFragment;
    public int editMode;

    static {
        // The library loads when the class is first initialised, so the native part of the photo
        // filter that applyHairColorTint runs is ready before any instance needs it.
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
     * The static getter and setter pairs below let anonymous listeners, inner views and tasks
     * reach fields through the activity instance. Each setter returns the value it stored.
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

    public static CropFragment getCropFragment(FrameEditorActivity activity) {
        return activity.cropFragment;
    }

    public static SeekBar getFocalZoomHorizontalBar(FrameEditorActivity activity) {
        return activity.focalZoomHorizontalBar;
    }

    /**
     * Eraser, redraw and blur modes each select exactly one of the three buttons. The mode goes to
     * the eraser view only if it exists, but the buttons update either way.
     */
    private void onEraserModeClicked(View view) {
        if (pipView != null) {
            pipView.setMode(2);
        }
        eraserButton.setSelected(true);
        redrawButton.setSelected(false);
        blurButton.setSelected(false);
    }

    /**
     * applyFrameBitmap rebuilds the watermark layer over either the current photo or the selected
     * frame drawable.
     */
    public static void refreshEditor(FrameEditorActivity activity) {
        activity.applyFrameBitmap();
    }

    public static SeekBar getFocalZoomVerticalBar(FrameEditorActivity activity) {
        return activity.focalZoomVerticalBar;
    }

    public static int setActiveTabId(FrameEditorActivity activity, int activeTabId) {
        activity.activeTabId = activeTabId;
        return activeTabId;
    }

    public static boolean isStickerEditing(FrameEditorActivity activity) {
        return activity.isStickerEditing;
    }

    private void onRedrawModeClicked(View view) {
        if (pipView != null) {
            pipView.setMode(3);
        }
        eraserButton.setSelected(false);
        blurButton.setSelected(false);
        redrawButton.setSelected(true);
    }

    public static FrameLayout getStickerLayer(FrameEditorActivity activity) {
        return activity.stickerEditLayout;
    }

    public static boolean setStickerEditing(FrameEditorActivity activity, boolean isStickerEditing) {
        activity.isStickerEditing = isStickerEditing;
        return isStickerEditing;
    }

    public static LinearLayout getStickerOptionsPanel(FrameEditorActivity activity) {
        return activity.layerListContainer;
    }

    private void onBlurModeClicked(View view) {
        eraserButton.setSelected(false);
        blurButton.setSelected(true);
        redrawButton.setSelected(false);
        if (pipView != null) {
            pipView.setMode(4);
        }
    }

    public static RelativeLayout getMotionBlurLayout(FrameEditorActivity activity) {
        return activity.motionBlurLayout;
    }

    public static LinearLayout getHairColorPanel(FrameEditorActivity activity) {
        return activity.hairColorPanel;
    }

    private void restoreFrameFromArguments() {
        // The package name comes from the launch extras that readArguments stored.
        String packageName = arguments.getString("package");
        FrameImageFragment fragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        frameImageFragment = fragment;
        // The package is loaded and its first item selected only when the tagged fragment exists
        // and isVisible() holds; otherwise nothing changes.
        if (fragment != null && fragment.isVisible()) {
            frameImageFragment.loadPackage(packageName);
            frameImageFragment.selectItem(0);
        }
    }

    public static LinearLayout getTransparencyPanel(FrameEditorActivity activity) {
        return activity.transparencyPanel;
    }

    public static RelativeLayout getFocalZoomLayout(FrameEditorActivity activity) {
        return activity.focalZoomLayout;
    }

    private void applyPackageFromArguments() {
        applySticker(arguments.getString("package"));
    }

    public static LinearLayout getBlurLayout(FrameEditorActivity activity) {
        return activity.blurLayout;
    }

    public static RelativeLayout getEraserLayout(FrameEditorActivity activity) {
        return activity.eraserLayout;
    }

    /**
     * Opens footer page 1 and records the pip button as the active tab, so a second tap on that
     * button closes the page.
     */
    private void showPipMode() {
        showToolPage(1);
        activeTabId = R.id.button_pip;
    }

    public static void updateStickerState(FrameEditorActivity activity) {
        activity.selectColorSticker();
    }

    public static SavedSticker getCurrentSticker(FrameEditorActivity activity) {
        return activity.stickerView;
    }

    /**
     * Scrolls the footer horizontally by the measured width of one child of the layout: the second
     * child when isRtl is false, the first child when it is true.
     */
    private void scrollToChild(LinearLayout linearLayout) {
        pipFooterScroll.scrollTo(linearLayout.getChildAt(!isRtl ? 1 : 0).getMeasuredWidth(), 0);
    }

    public static boolean hasStickerView(FrameEditorActivity activity) {
        return activity.hasStickerView();
    }

    public static SavedSticker setCurrentSticker(FrameEditorActivity activity, SavedSticker sticker) {
        activity.stickerView = sticker;
        return sticker;
    }

    private void scrollTabsToStart() {
        pipFooterScroll.fullScroll(View.FOCUS_LEFT);
    }

    private void scrollTabsToEnd() {
        pipFooterScroll.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * With true, BlurBitmapTask renders the canvas and its stickers into a new photo in the
     * background. With false, only the tools slide back in and the editor header returns.
     */
    public static void requestBlurReload(FrameEditorActivity activity, boolean runBlurTask) {
        activity.reloadBlur(runBlurTask);
    }

    public static void notifyStickerCleared(FrameEditorActivity activity) {
        activity.refreshStickerTools();
    }

    /**
     * Opens the first background folder whose name contains the package name, then selects that
     * folder's first item. selectFrameAt falls back to item 0 when the index is too large.
     */
    private void loadPackageAndSelectFirst() {
        selectStickerByName(arguments.getString("package"));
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
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Runs from the tap callback that updateBackground gives each new watermark view. It opens or
     * closes the watermark picker page and keeps activeTabId in step with it.
     */
    private void toggleWatermarkPanel() {
        // nothing to toggle while the watermark text editor is open
        if (watermarkAddTextView == null || watermarkAddTextView.getVisibility() != View.VISIBLE) {
            int activeToolId;
            if (watermarkContainerView.getVisibility() == View.VISIBLE) {
                // INVISIBLE keeps the panel's layout space, so the layout does not
                // jump when it is shown again.
                watermarkContainerView.setVisibility(View.INVISIBLE);
                showToolPage(9);
                activeToolId = -1;
            } else {
                watermarkContainerView.setVisibility(View.VISIBLE);
                showToolPage(6);
                activeToolId = R.id.button_pip_watermark;
            }
            activeTabId = activeToolId;
        }
    }

    /**
     * Bakes the stickers into the photo. It renders the canvas and every SavedSticker into one
     * bitmap on a worker thread, then clears the sticker container, puts back the text views kept
     * in decorViews and makes the render the new photo.
     */
    public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingIndicator(FrameEditorActivity.this).show();
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // renderBitmap draws the frame, the photo and the image stickers at output resolution.
            // Text and the watermark are left out.
            return canvasView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getLoadingIndicator(FrameEditorActivity.this).hide();
            // Every child is removed because the image stickers are now part of the rendered
            // bitmap. Only the saved text views are added back.
            stickerContainer.removeAllViews();
            if (!getViewList(FrameEditorActivity.this).isEmpty()) {
                addPendingViews(FrameEditorActivity.this);
            }
            // The current sticker is cleared before the new bitmap becomes the blur eraser source.
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
        }
    }

    public static SavedSticker.StickerListener getEditModeListener(FrameEditorActivity activity) {
        return activity.editModeListener;
    }

    public static GPUImage getColorPicker(FrameEditorActivity activity) {
        return activity.colorPicker;
    }

    /**
     * AdManager runs the exit only after its ad step completes.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        AdManager.showAdThen(this, () -> exitEditor());
    }

    /**
     * The path goes to the next screen under the KEY_CHOOSE key. With a null path, no screen
     * starts.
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

    public static boolean isEditorMode(FrameEditorActivity activity) {
        return activity.isEditorMode;
    }

    public static int getAlpha(FrameEditorActivity activity) {
        return activity.alphaValue;
    }

    /**
     * In folder view, a tap opens that folder's items in the same list, reading the folder name
     * from cutoutFolders at the tapped index. In item view, a tap loads the tapped background.
     */
    private void selectCutoutItem(boolean fromList, FrameItem item, int index) {
        if (fromList) {
            setupPatternList(overlayStickers = loadCutoutItems(cutoutFolders.get(index), item.getType()), false);
        } else {
            loadPatternAt(item, index);
        }
    }

    public static int setAlpha(FrameEditorActivity activity, int alpha) {
        activity.alphaValue = alpha;
        return alpha;
    }

    public static DecorateItem getDecorateItem(FrameEditorActivity activity) {
        return activity.decorateItem;
    }

    /**
     * Holders that come back null are skipped. The old mark becomes INVISIBLE and the new one
     * VISIBLE.
     */
    private void updateToolSelection(int previousIndex, int nextIndex) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out at the
        // moment, which is why both lookups are guarded.
        BackgroundListAdapter.FrameHolder previousHolder = (BackgroundListAdapter.FrameHolder) this.patternList.findViewHolderForAdapterPosition(previousIndex);
        if (previousHolder != null) {
            previousHolder.selectedMark.setVisibility(View.INVISIBLE);
        }
        BackgroundListAdapter.FrameHolder nextHolder = (BackgroundListAdapter.FrameHolder) this.patternList.findViewHolderForAdapterPosition(nextIndex);
        if (nextHolder != null) {
            nextHolder.selectedMark.setVisibility(View.VISIBLE);
        }
    }

    public static DecorateItem setDecorateItem(FrameEditorActivity activity, DecorateItem decorateItem) {
        activity.decorateItem = decorateItem;
        return decorateItem;
    }

    public static FilterFragment getFilterFragment(FrameEditorActivity activity) {
        return activity.filterFragment;
    }

    /**
     * Works like selectCutoutItem but for frame overlays. A folder tap lists the assets under
     * frames/<folder> by way of frameFileNames; an item tap applies that frame.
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
     * (GONE). Any other index starts a preview and shows it (VISIBLE). The selection is
     * recorded last.
     */
    private void updatePanelVisibility(LinearLayout layout, FrameItem item, int index) {
        if (overlayAdapter.getSelectedPosition() != index) {
            int visibility;
            if (index == 0) {
                baseBitmap = null;
                View view = canvasView;
                if (view != null) {
                    view.postInvalidate();
                }
                visibility = View.GONE;
            } else {
                // The filter fragment previews the overlay drawable. Its callback from
                // showFilterFragment writes the result into baseBitmap and redraws the canvas.
                filterFragment.setResourceMode(true, item.resourceId);
                filterFragment.startPreviewTask();
                visibility = View.VISIBLE;
            }
            layout.setVisibility(visibility);
            overlayAdapter.setSelectedPosition(index);
        }
    }

    public static WaterMarkView getWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    public static void setPreviewBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.replaceEditorView(bitmap);
    }

    /**
     * Clears the list selection and resets the watermark view, so no watermark item remains
     * chosen.
     */
    private void onResetClicked(WatermarkListAdapter watermarkAdapter, View view) {
        watermarkAdapter.setSelectedPosition(-1);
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
     * Restores the eraser controls from saved preferences, with 50 as the default for both size
     * and hardness, and selects the erase mode button. Runs 50 ms after openStickerEraser posts
     * it.
     */
    private void resetEraserButtons() {
        eraserButton.setSelected(true);
        blurButton.setSelected(false);
        redrawButton.setSelected(false);
        int sizeEraser     = DimenUtils.getInt(this, "sizeEraserSticker", 50);
        int hardnessEraser = DimenUtils.getInt(this, "hardnessEraser", 50);
        eraserSizeSeekBar.setProgress(sizeEraser);
        eraserHardnessSeekBar.setProgress(hardnessEraser);
        // The size is mapped from 0..100 onto 0..(content width / 5), in integer division.
        // Example: a 1000 px wide sticker at 50 gives interpolate(50, 0, 200) = 100 px.
        pipView.setSizeEraser((int) interpolate(sizeEraser, 0.0f, stickerView.contentView.getWidth() / 5));
        pipView.setHardnessEraser(hardnessEraser);
    }

    public static float getAdHeight(FrameEditorActivity activity) {
        return activity.adHeight;
    }

    public static SeekBar getMotionBlurDistanceBar(FrameEditorActivity activity) {
        return activity.motionBlurDistanceBar;
    }

    /**
     * Adds the bitmap as a sticker and runs the sticker-added refresh, which opens the sticker
     * page.
     */
    private void showBlurredBitmap(Bitmap bitmap) {
        addStickerBitmap(bitmap, true);
    }

    public static LoadingIndicator getLoadingIndicator(FrameEditorActivity activity) {
        return activity.loadingIndicator;
    }

    public static ArrayList getViewList(FrameEditorActivity activity) {
        return activity.decorViews;
    }

    /**
     * onActivityResult matches request code 2313 to reload backgrounds and select the returned one
     * when the shop closes.
     */
    private void onAddBackgroundClicked(View view) {
        openShop(2313);
    }

    public static void addPendingViews(FrameEditorActivity activity) {
        activity.addPendingViews();
    }

    public static HorizontalScrollView getScrollView(FrameEditorActivity activity) {
        return activity.pipFooterScroll;
    }

    /**
     * Goes from a folder's items back to the background folder list, rebuilding frameNames along
     * the way.
     */
    private void onBackFrameClicked(View view) {
        setupPatternList(getFrameItems(), true);
    }

    public static PipView getEraserView(FrameEditorActivity activity) {
        return activity.pipView;
    }

    public static TextView getHardnessLabel(FrameEditorActivity activity) {
        return activity.hardnessLabel;
    }

    /**
     * Goes from a folder's items back to the list of frame overlay folders.
     */
    private void onFramesClicked(View view) {
        setupOverlayList(loadFrameFolders(), true);
    }

    public static CircleSizePaint getSizePreview(FrameEditorActivity activity) {
        return activity.sizePreview;
    }

    public static TextView getHardnessText(FrameEditorActivity activity) {
        return activity.hardnessText;
    }

    /**
     * Creates the hidden sticker shop fragment and then the hidden filter edit fragment.
     */
    private void refreshViewsAndMenu() {
        showStickerShop();
        showFullFragment();
    }

    public static FilterEditFragment getFullFragment(FrameEditorActivity activity) {
        return activity.activeFragment;
    }

    public static SeekBar getMotionBlurAngleBar(FrameEditorActivity activity) {
        return activity.motionBlurAngleBar;
    }

    /**
     * Runs on the main thread after loadFrameBitmap. The decoded background becomes the new photo
     * and canvas, any frame is cleared, and the label switches to the photo wording.
     */
    private void applyTransformAt(int index) {
        replaceEditorView(previewBitmap);
        setCurrentFrame(index, null, null);
        updateTransparencyLabel(true);
    }

    public static FrameImageFragment getFrameImageFragment(FrameEditorActivity activity) {
        return activity.frameImageFragment;
    }

    public static GlitchFragment getGlitchFragment(FrameEditorActivity activity) {
        return activity.glitchFragment;
    }

    private void exitEditor() {
        ActivityUtils.release(this);
        finish();
    }

    public static FrameEditorFragment getPipFragment(FrameEditorActivity activity) {
        return activity.pipFragment;
    }

    public static EffectFragment getEffectFragment(FrameEditorActivity activity) {
        return activity.effectFragment;
    }

    /**
     * Runs on the worker thread that loadPatternAt starts. Type 3 items are assets and type 0
     * items are files; other types leave previewBitmap as it was. The swap is posted to the main
     * looper because applyTransformAt replaces views.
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
        new Handler(Looper.getMainLooper()).post(() -> applyTransformAt(index));
    }

    public static MotionFragment getMotionFragment(FrameEditorActivity activity) {
        return activity.motionFragment;
    }

    /**
     * Decides where the starting photo comes from. fromFrame -3 starts a cutout flow: the photo is
     * a default cutout asset, and the cutout from the private temp file is added as a sticker.
     * Otherwise the picked file is decoded, resized and rotated. ensureImageLoaded then finishes
     * the screen if no photo loaded.
     */
    public final void loadInitialImage() {
        this.isBackgroundShop = this.hasCutAssets();
        Bundle bundle = this.arguments;
        int visibility = View.VISIBLE;
        // This is 1 only when the intent came from the shop with typeItem background. In that case
        // the starting photo is a blank 500x500 bitmap instead of the first cutout asset.
        int backgroundShop = bundle.getBoolean("shop", false) && this.arguments.getString("typeItem").equals("background") ? 1 : 0;
        if (this.fromFrame == -3) {
            View view;
            if (this.isBackgroundShop) {
                this.setSourceBitmap(backgroundShop != 0 ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : this.loadDefaultCutout());
                this.isEditorMode = false;
                this.findViewById(R.id.button_pip).setVisibility(View.VISIBLE);
                view = this.findViewById(R.id.button_pip_cut);
            } else {
                view = this.findViewById(R.id.button_pip);
                visibility = View.GONE;
            }
            view.setVisibility(visibility);
            this.hideFrame = true;
            // The sticker is added in a posted message, so it runs after onCreate has built the
            // canvas and the sticker container it needs.
            try (InputStream input = this.openFileInput("tmp191119")) {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                new Handler().post(() -> this.showBlurredBitmap(bitmap));
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(this.currentPackage, options);
                // Images narrower than 500 px are enlarged, and images wider than 1500 px are
                // shrunk, before rotation by the orientation that the intent passed in.
                if (bitmap.getWidth() < 500) {
                    bitmap = ViewUtils.enlargeBitmap(bitmap);
                }
                // This path writes only originalBitmap; baseBitmap stays null until a filter or
                // tool fills it.
                originalBitmap = ViewUtils.rotateBitmap(bitmap.getWidth() > 1500 ? ViewUtils.shrinkBitmap(bitmap) : bitmap, this.currentPackage, imageOrientation);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        this.ensureImageLoaded();
    }

    /**
     * Opens the frame editor fragment in the motion container, with the bitmap that bitmapMode
     * chooses. An existing tagged fragment is reused and only gets a fresh listener and bitmap. A
     * new one also gets the intent extras and is added.
     */
    public final void showPipFragment() {
        showToolPage(9);
        activeTabId = -1;
        EffectFragment.MotionListener motionListener = new EffectFragment.MotionListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                canvasView.setBlurEraserBitmap(bitmap);
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(getPipFragment(FrameEditorActivity.this));
                transaction.commit();
                refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean applied) {
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(getPipFragment(FrameEditorActivity.this));
                transaction.commit();
            }
        };
        findViewById(R.id.motion_fragment_container).bringToFront();
        pipFragment = (FrameEditorFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        if (pipFragment == null) {
            pipFragment = new FrameEditorFragment();
            Bitmap bitmap;
            FrameEditorFragment target;
            if (baseBitmap == null || baseBitmap.isRecycled()) {
                target = pipFragment;
                bitmap = originalBitmap;
            } else if (bitmapMode == 0 || bitmapMode == 2) {
                target = pipFragment;
                bitmap = baseBitmap;
            } else {
                target = pipFragment;
                bitmap = originalBitmap;
            }
            target.setBitmap(bitmap);
            pipFragment.setMotionListener(motionListener);
            pipFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, pipFragment, "pip_fragment");
            // commitAllowingStateLoss lets the add go through even after the activity state has
            // been saved.
            transaction.commitAllowingStateLoss();
            return;
        }
        pipFragment.setMotionListener(motionListener);
        Bitmap bitmap;
        FrameEditorFragment target;
        if (baseBitmap == null || baseBitmap.isRecycled()) {
            target = pipFragment;
            bitmap = originalBitmap;
        } else if (bitmapMode == 0 || bitmapMode == 2) {
            target = pipFragment;
            bitmap = baseBitmap;
        } else {
            target = pipFragment;
            bitmap = originalBitmap;
        }
        target.setBitmap(bitmap);
    }

    /**
     * endMatrix is reset just before the concatenation, so the result equals imageMatrix. The
     * returned object is initialMatrix itself, which changes on the next call.
     */
    public Matrix getTransformMatrix() {
        this.initialMatrix.reset();
        this.endMatrix.reset();
        this.initialMatrix.set(this.imageMatrix);
        this.initialMatrix.postConcat(this.endMatrix);
        return this.initialMatrix;
    }

    /**
     * Does nothing when no sticker is selected or the colour adapter has not been created.
     */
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
     * Lists the items of one background folder. Type 3 folders are assets under cut/. Type 0
     * folders are files in the app's bg storage directory, skipping any name that contains .io.
     * Any other type gives an empty list. The back button is shown unless a load is in progress.
     */
    public final List<FrameItem> loadCutoutItems(String folder, int type) {
        boolean loading = this.isLoadingFrames;
        int index = 0;
        if (!loading) {
            this.backFrameButton.setVisibility(View.VISIBLE);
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
            for (String name : ViewUtils.getStorageDir(this, "/bg/", folder).list()) {
                if (!name.contains(".io")) {
                    FrameItem item = new FrameItem(-1,
                            ViewUtils.getStorageDir(this, "/bg/", folder) + "/" + name);
                    item.setType(0);
                    items.add(item);
                }
            }
        }
        return items;
    }

    public final void selectFrameAt(int index) {
        // An index past the end falls back to the first item. Example: index 7 with three items
        // loads item 0.
        if (index >= this.overlayStickers.size()) {
            index = 0;
        }
        this.loadPatternAt(this.overlayStickers.get(index), index);
    }

    /**
     * Each file under frames/<folder> becomes a type 3 asset item. A listing failure is logged and
     * gives an empty list.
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
     * Applies the same margins to the five footer panels. restoreFromExtras passes zeros in editor
     * mode.
     */
    public final void setPanelMargins(int left, int top, int right, int bottom) {
        this.setViewMargins(this.toolsLayout, left, top, right, bottom);
        this.setViewMargins(this.menuLayout, left, top, right, bottom);
        this.setViewMargins(this.optionsLayout, left, top, right, bottom);
        this.setViewMargins(this.footerLayout, left, top, right, bottom);
        this.setViewMargins(this.subMenuLayout, left, top, right, bottom);
    }

    /**
     * Decodes the first file of the first folder under assets/cut, in the order AssetManager.list
     * returns them. An IOException is logged and the method returns null.
     */
    public final Bitmap loadDefaultCutout() {
        try {
            String[] folders = this.getAssets().list("cut");
            String[] names =this.getAssets().list("cut/" + folders[0]);
            try (InputStream stream = this.getAssets().open("cut/" + folders[0] + "/" + names[0])) {
                return BitmapFactory.decodeStream(stream);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * A view whose layout params carry no margins is left unchanged.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Builds one entry per folder under assets/frames, with each folder's first file as its
     * thumbnail. The folder names go into frameFileNames so a tapped index maps back to a folder.
     * A folder that cannot be listed is skipped; any other failure returns the items gathered so
     * far.
     */
    public final List<FrameItem> loadFrameFolders() {
        this.backFrameImage.setVisibility(View.GONE);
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

    /**
     * Switches the footer ViewFlipper to page index and highlights the matching tool button. If
     * that page is already shown, it does nothing more. Pages 2 to 7 use the slideIn/fadeOut pair
     * when coming from page 9 and fadeIn/slideOut otherwise. Example: from 9 to 3 uses slideIn and
     * fadeOut. Indexes outside 0..9, or a missing flipper, do nothing.
     */
    public void showToolPage(int index) {
        if (flipper != null) {
            int currentIndex = flipper.getDisplayedChild();
            if (index == 0) {
                selectToolButton(0);

                if (currentIndex == 0)
                    return;

                setFlipperAnimations(slideInAnimation, fadeOutAnimation);
                flipper.setDisplayedChild(0);
            } else if (index == 1) {
                selectToolButton(1);

                if (currentIndex == 1)
                    return;

                if (currentIndex == 0) {
                    setFlipperAnimations(fadeInAnimation, slideOutAnimation);
                } else {
                    setFlipperAnimations(slideInAnimation, fadeOutAnimation);
                }
                flipper.setDisplayedChild(1);
            } else if (index == 2) {
                selectToolButton(2);

                if (currentIndex == 2)
                    return;

                if (currentIndex == 9) {
                    setFlipperAnimations(slideInAnimation, fadeOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, slideOutAnimation);
                }

                flipper.setDisplayedChild(2);
            } else if (index == 3) {
                selectToolButton(3);

                if (currentIndex == 3)
                    return;

                if (currentIndex == 9) {
                    setFlipperAnimations(slideInAnimation, fadeOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, slideOutAnimation);
                }

                flipper.setDisplayedChild(3);
            } else if (index == 4) {
                selectToolButton(4);

                if (currentIndex == 4)
                    return;

                if (currentIndex == 9) {
                    setFlipperAnimations(slideInAnimation, fadeOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, slideOutAnimation);
                }
                flipper.setDisplayedChild(4);
            } else if (index == 5) {
                selectToolButton(5);

                if (currentIndex == 5)
                    return;

                if (currentIndex == 9) {
                    setFlipperAnimations(slideInAnimation, fadeOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, slideOutAnimation);
                }
                flipper.setDisplayedChild(5);
            } else if (index == 6) {
                selectToolButton(6);

                if (currentIndex == 6)
                    return;

                if (currentIndex == 9) {
                    setFlipperAnimations(slideInAnimation, fadeOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, slideOutAnimation);
                }
                flipper.setDisplayedChild(6);

            } else if (index == 7) {
                selectToolButton(7);

                if (currentIndex == 7)
                    return;

                if (currentIndex == 9) {
                    setFlipperAnimations(slideInAnimation, fadeOutAnimation);
                } else {
                    setFlipperAnimations(fadeInAnimation, slideOutAnimation);
                }
                flipper.setDisplayedChild(7);
            } else if (index == 8) {
                selectToolButton(8);

                if (currentIndex == 8)
                    return;

                setFlipperAnimations(slideInAnimation, fadeOutAnimation);
                flipper.setDisplayedChild(8);
            } else if (index == 9) {
                // Page 9 has no tool button, so -1 only clears the previous highlight.
                selectToolButton(-1);
                if (currentIndex != 9) {
                    setFlipperAnimations(fadeInAnimation, slideOutAnimation);
                    flipper.setDisplayedChild(9);
                }
            }
        }
    }

    /**
     * Appends the views kept in decorViews to the sticker container, in their stored order.
     */
    public final void addPendingViews() {
        for (int i = 0; i < decorViews.size(); i++) {
            stickerContainer.addView(decorViews.get(i));
        }
    }

    /**
     * Stores the extras bundle in arguments for every later reader. fromFrame defaults to 0 and
     * hideFrame to false. currentPackage holds the path of the picked photo that loadInitialImage
     * decodes.
     */
    public final void readArguments() {
        fromFrame = (arguments = getIntent().getExtras()).getInt("fromFrame", 0);
        currentPackage = arguments.getString("selectedImagePath");
        arguments.getInt("MAX_SIZE");
        imageOrientation = arguments.getInt("orientationImage");
        hideFrame = arguments.getBoolean("hideFrame", false);
        actuallyPick = true;
    }

    /**
     * The buttons are bound on first use. The previous button gets its plain icon back and white
     * text; the new button gets its selected icon but keeps its current text colour.
     */
    public final void selectToolButton(int index) {
        if (toolButtons == null)
            bindToolButtons();

        int previousIndex = selectedToolIndex;
        if (previousIndex >= 0) {
            Button previousButton = toolButtons[previousIndex];
            previousButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, toolIcons[previousIndex]), null, null);
            previousButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (index >= 0 && index < selectedToolIcons.length) {
            toolButtons[index].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, selectedToolIcons[index]), null, null);
        }
        // The index is stored even when it is out of range. The next call then reads toolIcons
        // at that index, so callers must pass -1 or a valid index.
        selectedToolIndex = index;
    }

    /**
     * On first use the fragment is created for oper, which must be non-null, and gets source and
     * overlay. On later calls the tagged instance is reused: oper and overlay are ignored, the
     * callback is reset to blurListener, and the source bitmap is chosen from baseBitmap or
     * originalBitmap.
     */
    public void showBlurFragment(String oper, Bitmap source, Bitmap overlay) {
        findViewById(R.id.blur_fragment_container).bringToFront();
        BlurFragment existingFragment = (BlurFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        this.blurFragment = existingFragment;
        if (existingFragment == null) {
            (this.blurFragment = BlurFragment.newInstance(oper)).setFrameCallback(this.blurListener);
            // For sticker erasing, the fragment works on the selected sticker, placed at the
            // canvas fit offsets. Its result replaces the sticker bitmap instead of the photo.
            if (oper.equalsIgnoreCase("eraser_sticker")) {
                this.blurFragment.setStickerView(stickerView);
                this.blurFragment.setOffset(canvasView.getOffsetX(), canvasView.getOffsetY());
                this.blurFragment.setFrameCallback(new BlurFragment.FrameCallback() {
                    @Override
                    public void onApply(Bitmap snap) {
                        // Sticker editing ends before the erased bitmap replaces the sticker's own
                        // bitmap.
                        FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setBitmapSticker(snap);
                        FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction fragTransaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                        fragTransaction.remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this));
                        fragTransaction.commitAllowingStateLoss();
                    }

                    @Override
                    public void onFinish(boolean isBlur) {
                        FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction fragTransaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                        fragTransaction.remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this));
                        fragTransaction.commitAllowingStateLoss();
                    }
                });
            }
            if (overlay != null) {
                this.blurFragment.setOverlayBitmap(overlay);
            }
            this.blurFragment.setSourceBitmap(source);
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.add(R.id.blur_fragment_container, this.blurFragment, "blur_fragment");
            fragTransaction.commit();
            return;
        }
        existingFragment.setFrameCallback(this.blurListener);
        // Modes 0 and 2 work on the edited bitmap, the other modes on the original one
        if (baseBitmap == null || baseBitmap.isRecycled() || (bitmapMode != 0 && bitmapMode != 2)) {
            this.blurFragment.setSourceBitmap(originalBitmap);
        } else
            this.blurFragment.setSourceBitmap(baseBitmap);
    }

    /**
     * Resolves the URI to a file path and reads the orientation stored there. A null URI or a read
     * failure gives 0.
     */
    public final int getImageRotation(Uri imageUri) {
        if (imageUri != null) {
            String imagePath = FilePathUtils.getPath(this, imageUri);
            try {
                return ViewUtils.readOrientation(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Shows the filter edit fragment only when it is hidden and hides it only when it is visible,
     * so repeated calls do not queue extra transactions. Its container is brought to the front
     * either way.
     */
    public void toggleFullFragment(boolean shouldShow) {
        if (shouldShow && activeFragment.isHidden()) {
            FragmentTransaction ftTransaction = getSupportFragmentManager().beginTransaction();
            ftTransaction.show(activeFragment);
            ftTransaction.commit();
        }

        if (!shouldShow && activeFragment.isVisible()) {
            FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction();
            hideTransaction.hide(activeFragment);
            hideTransaction.commit();
        }

        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Reuses a tagged brush fragment or creates one, and sets a callback that makes the brushed
     * bitmap the new photo. The fragment gets the bitmap that bitmapMode chooses and the intent
     * extras, and is added to the motion container.
     */
    public final void showBrushFragment() {
        findViewById(R.id.motion_fragment_container).bringToFront();

        if ((blurHelper = (BlurHelper) getSupportFragmentManager().findFragmentByTag("brushFragment")) == null) {
            blurHelper = BlurHelper.newInstance();
        }
        blurHelper.setBrushCallback(new BlurHelper.BrushCallback() {
            @Override
            public void onBrushApplied(Bitmap snap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(snap);
                FragmentTransaction fragTransaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                fragTransaction.remove(FrameEditorActivity.this.blurHelper);
                fragTransaction.commitAllowingStateLoss();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onBrushCancelled() {
                FragmentTransaction fragTransaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                fragTransaction.remove(FrameEditorActivity.this.blurHelper);
                fragTransaction.commitAllowingStateLoss();
            }
        });
        if (baseBitmap == null || baseBitmap.isRecycled() || (bitmapMode != 0 && bitmapMode != 2)) {
            blurHelper.setBrushBitmap(originalBitmap);
        } else
            blurHelper.setBrushBitmap(baseBitmap);
        if (baseBitmap == null || baseBitmap.isRecycled() || (bitmapMode != 0 && bitmapMode != 2)) {
            blurHelper.setBrushBitmap(originalBitmap);
        } else
            blurHelper.setBrushBitmap(baseBitmap);

        blurHelper.setArguments(getIntent().getExtras());
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.add(R.id.motion_fragment_container, blurHelper, "brushFragment");
        fragTransaction.commit();
    }

    /**
     * Counts only SavedSticker children; text views do not count.
     */
    public final boolean hasStickerView() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof SavedSticker) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the handles of every image sticker again. finishEraser calls this after the eraser
     * view is released.
     */
    public final void refreshStickerViews() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof SavedSticker) {
                ((SavedSticker) childView).showHandles();
            }
        }
    }

    /**
     * Follows the reuse-by-tag pattern of the other tool fragments. A new crop fragment gets the
     * listener, the bitmap that bitmapMode chooses and the intent extras; an existing one gets a
     * fresh listener and bitmap only.
     */
    public void showCropFragment() {
        findViewById(R.id.crop_fragment_container).bringToFront();
        CropFragment existingFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        this.cropFragment = existingFragment;
        if (existingFragment == null) {
            (this.cropFragment = new CropFragment()).setCropListener(cropListener);
            if (baseBitmap == null || baseBitmap.isRecycled() || (bitmapMode != 0 && bitmapMode != 2)) {
                this.cropFragment.setSourceBitmap(originalBitmap);
            } else
                this.cropFragment.setSourceBitmap(baseBitmap);
            this.cropFragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.add(R.id.crop_fragment_container, this.cropFragment, "crop_fragment");
            fragTransaction.commit();
            return;
        }
        existingFragment.setCropListener(cropListener);
        if (baseBitmap == null || baseBitmap.isRecycled() || (bitmapMode != 0 && bitmapMode != 2)) {
            this.cropFragment.setSourceBitmap(originalBitmap);
        } else
            this.cropFragment.setSourceBitmap(baseBitmap);
    }

    /**
     * Hides the handles of every image sticker while the eraser view is drawn over them.
     */
    public final void invalidateStickerViews() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof SavedSticker) {
                ((SavedSticker) childView).hideHandles();
            }
        }
    }

    public void showStoragePermissionRationale(PermissionRequest request) {
        // The dialog cannot be cancelled, so the user must choose a button and exactly one of proceed()
        // or cancel() reaches the request.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        request.cancel();
                    }
                })
                .setTitle(R.string.permission_education_title)
                .setCancelable(false)
                .setMessage(R.string.permission_write_storage_rationale)
                .show();
    }

    /**
     * A new effect fragment gets blurEraserListener, the bitmap that bitmapMode chooses and the
     * intent extras. An existing tagged one is reused with a fresh listener and bitmap.
     */
    public final void showEffectFragment() {
        findViewById(R.id.motion_fragment_container).bringToFront();
        EffectFragment existingFragment = (EffectFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        this.effectFragment = existingFragment;
        if (existingFragment == null) {
            (this.effectFragment = EffectFragment.createInstance()).setEraserListener(this.blurEraserListener);
            if (baseBitmap == null || baseBitmap.isRecycled() || (bitmapMode != 0 && bitmapMode != 2)) {
                this.effectFragment.setSourceBitmap(originalBitmap);
            } else
                this.effectFragment.setSourceBitmap(baseBitmap);
            this.effectFragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.add(R.id.motion_fragment_container, this.effectFragment, "effect_fragment");
            fragTransaction.commit();
            return;
        }
        existingFragment.setEraserListener(this.blurEraserListener);
        if (baseBitmap == null || baseBitmap.isRecycled() || (bitmapMode != 0 && bitmapMode != 2)) {
            this.effectFragment.setSourceBitmap(originalBitmap);
        } else
            this.effectFragment.setSourceBitmap(baseBitmap);
    }

    /**
     * Called when the sticker header appears and, outside editor mode, when the eraser opens, so
     * the watermark stays visible while stickers are edited.
     */
    public final void toggleWaterMark() {
        WaterMarkView markView = this.waterMarkView;
        // waterMarkShownByToggle is only assigned when the view exists. It becomes true when this call
        // is what made the watermark visible, and false when it was already visible.
        if (markView != null && (waterMarkShownByToggle = !markView.isVisible())) {
            this.waterMarkView.show();
        }
    }

    /**
     * Moves the footer down by its own height with a zero-length animation, then slides the footer
     * and the flipper back to 0 over 200 ms.
     */
    public final void animateToolsIn() {
        pipFooterScroll.animate().translationY(pipFooterScroll.getHeight()).setDuration(0L).start();
        pipFooterScroll.animate().translationY(0.0F).setDuration(200L).start();
        flipper.animate().translationY(0.0F).setDuration(200L).start();
    }

    /**
     * Creates the filter fragment once and does not add it to any container here. Both the preview
     * and the applied result replace baseBitmap and redraw, so the canvas shows the filtered copy
     * while bitmapMode allows it.
     */
    public final void showFilterFragment() {
        if (filterFragment == null) {
            (filterFragment = FilterFragment.newInstance()).setSourceBitmap(originalBitmap);
            filterFragment.setOverlayActive(true);
            filterFragment.attachActivity(this);
            filterFragment.setCallback(new FilterFragment.FilterCallback() {
                @Override
                public void onPreviewReady(Bitmap filtered) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.baseBitmap = filtered;
                    activity.canvasView.postInvalidate();
                }

                @Override
                public void onFilterApplied(Bitmap filtered) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.baseBitmap = filtered;
                    activity.canvasView.postInvalidate();
                }
            });
        }
    }

    // slide the tools below their own height
    public final void animateToolsOut() {
        pipFooterScroll.animate().translationY(pipFooterScroll.getHeight()).setDuration(200L).start();
        flipper.animate().translationY(pipFooterScroll.getHeight()).setDuration(200L).start();
    }

    /**
     * Hides the watermark only if toggleWaterMark was the call that showed it.
     */
    public final void hideWaterMark() {
        if (waterMarkShownByToggle) {
            WaterMarkView markView = this.waterMarkView;
            if (markView != null) {
                markView.setVisible(false);
            }
        }
    }

    /**
     * Creates the filter edit fragment once and adds it hidden to the effect container, or gives
     * an existing tagged one the current photo and parameters. Its callback stores results in
     * baseBitmap and the parameters through setFrameCopy, and stores the chosen index in
     * selectedFrameIndex, which replaceEditorView and cropBitmap reuse.
     */
    public void showFullFragment() {
        if (activeFragment == null) {
            FilterEditFragment existingFragment = (FilterEditFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            activeFragment = existingFragment;
            if (existingFragment == null) {
                (activeFragment = new FilterEditFragment()).setArguments(getIntent().getExtras());
                activeFragment.setOriginalBitmap(originalBitmap);
                try {
                    FragmentTransaction ftTransaction = getSupportFragmentManager().beginTransaction();
                    ftTransaction.add(R.id.pip_effect_fragment_container, activeFragment, "FULL_FRAGMENT");
                    ftTransaction.commit();
                } catch (Exception e) {
                }
            } else existingFragment.updatePreview(originalBitmap, decorateItem);

            try {
                FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction();
                hideTransaction.hide(activeFragment);
                hideTransaction.commit();
            } catch (Exception e) {
            }

            activeFragment.setCallback(new FilterEditFragment.FilterCallback() {
                @Override
                public void onFilterClosed() {
                    FrameEditorActivity.this.toggleFullFragment(false);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                }

                @Override
                public void onFilterResult(Bitmap bitmap, DecorateItem params) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.baseBitmap = bitmap;
                    activity.canvasView.setFrameCopy(params);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                    FragmentTransaction hideTransaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                    hideTransaction.hide(FrameEditorActivity.getFullFragment(FrameEditorActivity.this));
                    hideTransaction.commit();
                    FrameEditorActivity.this.canvasView.postInvalidate();
                }

                @Override
                public void onFilterIndexChanged(int index) {
                    FrameEditorActivity.setSelectedPosition(FrameEditorActivity.this, index);
                }
            });
            runOnUiThread(() -> bringEffectContainerToFront());
        }
    }

    /**
     * Builds the background list from assets/cut and the stored backgrounds, and wires the add and
     * back buttons. It then shares the folder lists with the lookup methods.
     */
    public final void setupFrameControls() {
        FrameUtils.initialize();
        (addBackgroundButton = findViewById(R.id.btnAddBackground)).setVisibility(View.VISIBLE);
        addBackgroundButton.setOnClickListener(view -> onAddBackgroundClicked(view));
        (backFrameButton = findViewById(R.id.back_frame))
                .setOnClickListener(view -> onBackFrameClicked(view));
        setupPatternList(patternItems = getFrameItems(), true);
        // selectStickerByName reads a folder's type from frameStickers, index for index with
        // frameNames, which getFrameItems has just filled.
        frameStickers = patternItems;
        // selectCutoutItem opens a folder by its name, kept in frameNames.
        cutoutFolders = frameNames;
    }

    /**
     * Clears the selection state of every image sticker; text views keep theirs.
     */
    public final void deselectStickers() {
        FrameLayout container = stickerContainer;
        if (container != null && container.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); ++i) {
                View view = stickerContainer.getChildAt(i);
                if (view != null && view instanceof SavedSticker) {
                    ((SavedSticker) view).setViewSelected(false);
                }
            }
        }
    }

    /**
     * Brings the motion container to the front, then reuses the tagged motion fragment or adds a
     * new one with the intent extras. Either way, the fragment gets motionListener and the bitmap
     * that bitmapMode chooses.
     */
    public final void showMotionFragment() {
        findViewById(R.id.motion_fragment_container).bringToFront();

        motionFragment = (MotionFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        if (motionFragment == null) {
            motionFragment = MotionFragment.newInstance();
            motionFragment.setListener(motionListener);

            // The edited bitmap is only used in modes 0 and 2
            if (baseBitmap != null && !baseBitmap.isRecycled() && (bitmapMode == 0 || bitmapMode == 2)) {
                motionFragment.setBitmap(baseBitmap);
            } else {
                motionFragment.setBitmap(originalBitmap);
            }
            motionFragment.setArguments(getIntent().getExtras());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, motionFragment, "motion_fragment");
            transaction.commitAllowingStateLoss();
        } else {
            motionFragment.setListener(motionListener);
            if (baseBitmap != null && !baseBitmap.isRecycled() && (bitmapMode == 0 || bitmapMode == 2)) {
                motionFragment.setBitmap(baseBitmap);
            } else {
                motionFragment.setBitmap(originalBitmap);
            }
        }
    }

    /**
     * Creates two GPUImage instances and fills the hair colour list. Each colour tap re-tints the
     * selected sticker's untouched sourceBitmap through applyHairColorTint, so colours replace
     * each other instead of stacking.
     */
    public final void setupHairColorList() {
        tintGpuImage = new GPUImage(this);
        colorGpuImage = new GPUImage(this);
        if (firstLoad) {
            // The photo is handed to colorGpuImage on a separate thread. firstLoad stays true
            // until that succeeds.
            new Thread() {
                @Override
                public void run() {
                    if (originalBitmap != null) {
                        colorGpuImage.setImage(originalBitmap);
                        firstLoad = false;
                    }
                }
            }.start();
        }
        RecyclerView recyclerView = findViewById(R.id.rcv_frame_hair_color);
        hairColorAdapter = new HairColorAdapter(this, recyclerView, AppData.hairColors);
        hairColorAdapter.setListener(new HairColorAdapter.OnColorClickListener() {
            @Override
            public void onColorSelected(int color) {
                getCurrentSticker(FrameEditorActivity.this).setColorBitmap(
                        applyHairColorTint(getCurrentSticker(FrameEditorActivity.this).sourceBitmap, color));
            }

            @Override
            public void onColorIndexSelected(int i, int previousPosition) {
                getCurrentSticker(FrameEditorActivity.this).setColorStickerIndex(i);
                // Adapter position i maps to hairColors[i - 1]. Example: position 1 gives the
                // first colour.
                int color = AppData.hairColors[i - 1];
                getCurrentSticker(FrameEditorActivity.this).setColorBitmap(
                        applyHairColorTint(getCurrentSticker(FrameEditorActivity.this).sourceBitmap, color));
            }
        });
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(hairColorAdapter);
    }

    /**
     * Replaces both the photo and its edited copy from the same bitmap, so any earlier filter
     * result is dropped until a filter runs again.
     */
    public final void setSourceBitmap(Bitmap bitmap) {
        originalBitmap = Bitmap.createBitmap(bitmap);
        baseBitmap = Bitmap.createBitmap(bitmap);
    }

    /**
     * Added bitmaps are always stickers of type 3. The refresh and onStickerAdded callback run
     * only when notifyAdded is true.
     */
    public final void addStickerBitmap(Bitmap bitmap, boolean notifyAdded) {
        FrameItem frameItem = new FrameItem();
        frameItem.setBitmap(bitmap);
        frameItem.setType(3);
        addSticker(frameItem, 0);
        if (notifyAdded) {
            stickerView.refresh();
            onStickerAdded();
        }
        // When cut assets exist (isBackgroundShop), the new sticker is left unselected.
        if (isBackgroundShop) {
            deselectStickers();
        }
    }

    /**
     * Creates the canvas view centred in its container and loads the four flipper animations. The
     * canvas constructor reads originalBitmap, so onCreate calls this only after its isFinishing
     * check, which a missing photo triggers.
     */
    public final void setupPipView() {
        canvasView = new ImageEditView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        canvasContainer.addView(canvasView, layoutParams);
        flipper = findViewById(R.id.pip_view_flipper);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    /**
     * A frame is applied only when both frame and mask are given. The old bitmaps are recycled,
     * the new ones stored, and the canvas laid out again. Otherwise both are cleared,
     * currentFrameIndex goes back to -1 and the photo is drawn alone. A negative index becomes 0.
     */
    public final void setCurrentFrame(int index, Bitmap frame, Bitmap mask) {

        if (index < 0) {
            index = 0;
        }

        if (frame != null && mask != null) {
            currentFrameIndex = index;
            if (frameBitmap != null) {
                // Recycling frees the previous frame's pixels, and from here on this activity owns
                // the frame and mask that were passed in.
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

            ViewUtils.notifyFrameApplied(appContext);
        } else {
            frameBitmap = null;
            maskBitmap = null;
            currentFrameIndex = -1;

            if (canvasView != null) {
                canvasView.refreshFrame();
                canvasView.invalidate();
            }
        }
    }

    /**
     * Adds the shop fragment only when neither the field nor a tagged fragment exists, so it is
     * created once per activity instance.
     */
    public void showStickerShop() {
        if (shopFragment == null && (shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            Bundle bundle = getIntent().getExtras();
            shopFragment = ShopFragment.newInstance(bundle, false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fml_sticker_shop_container, shopFragment, "ShopFragmentTab");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Enables the frame overlay tool when assets/frames has folders or the app's f storage
     * directory holds files. With exactly one asset folder, its items are listed directly;
     * otherwise the folder list is shown. Enabling frames hides the blender button.
     */
    public final void setupFrameOverlay() {
        backFrameImage = findViewById(R.id.back_frame1);
        Button frameButton = findViewById(R.id.button_frame_overlay);

        if (overlayDisabled) {
            frameButton.setVisibility(View.GONE);
            return;
        }

        frameFolders = loadFrameFolders();

        File f = ViewUtils.getStorageDir(this, "/f/", "");
        boolean exists = false;

        if (f != null) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                exists = true;
            }
        }

        // Example: no asset folders but one stored file still enables frames; the list then shows
        // the empty folder list.
        frameOverlaysAvailable = frameFolders.size() > 0 || exists;

        if (frameOverlaysAvailable)
        {
            hasPipFrames = true;
            frameButton.setVisibility(View.VISIBLE);
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            backFrameImage.setOnClickListener(v -> onFramesClicked(v));

            // A single folder is opened directly
            if (frameFolders.size() == 1) {
                backFrameImage.setVisibility(View.GONE);
                frameItems = loadFrameItems(frameFileNames[0]);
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
        focalZoomLayout = findViewById(R.id.ll_sticker_edit_focal_zoom);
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
     * Blends the sticker on the GPU with a full-size layer filled with one colour, then brightens
     * the result by 50 with the native filter. The input bitmap is only read, and a new bitmap is
     * returned.
     */
    public Bitmap applyHairColorTint(Bitmap bitmap, int color) {
        tintGpuImage.setImage(bitmap);

        colorLayerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(colorLayerBitmap);

        // Blend the sticker with a layer filled with the chosen color
        GPUImageTwoInputFilter blendFilter = new GPUImageColorBlendFilter();
        blendFilter.setBitmap(colorLayerBitmap);
        tintGpuImage.setFilter(blendFilter);
        canvas.drawColor(color);

        Bitmap filtered = tintGpuImage.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true).copy(Bitmap.Config.ARGB_8888, true);

        Filter filter = new Filter();
        // The brightness step runs on a mutable ARGB_8888 copy of the blended bitmap.
        filter.addSubFilter(new BrightnessSubFilter(50));

        return filter.processFilter(filtered.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Sizes the shop container to the screen height and orders the overlay layers by bringing each
     * to the front. It records the footer's height after the first layout, restores saved text and
     * stickers, and binds the foreground, background and blur bars. It also starts decoding the
     * handle icons on a worker thread.
     */
    public final void setupPipLayout(Bundle bundle) {
        FrameLayout shopContainer = this.findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = shopContainer.getLayoutParams();
        layoutParams.height = ScreenSize.getHeight();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        shopContainer.setLayoutParams(layoutParams);

        flipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();

        pipFooterScroll = findViewById(R.id.pip_footer);
        // The listener removes itself on its first call, so footerHeight is captured once. Until
        // then, layoutImage uses header_height in its place.
        pipFooterScroll.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getScrollView(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getScrollView(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                setFooterHeight(FrameEditorActivity.this, getScrollView(FrameEditorActivity.this).getHeight());
            }
        });

        pipFooterScroll.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(fragmentContainerId).bringToFront();

        decorateManager = new DecorateManager();
        stickerController = new StickerSelection();
        // Saved text and sticker state is restored only when the activity is being recreated with
        // a bundle.
        if (bundle != null) {
            if (decorateManager != null) {
                decorateManager.restoreState(hostActivity, stickerContainer, fragmentContainerId);
            }
            if (stickerController != null) {
                stickerController.restoreState(hostActivity, stickerContainer);
            }
        }

        fullLayout = findViewById(R.id.ll_frame_transparent_photo);
        transparentFrameText = findViewById(R.id.txt_frame_transparent_frame);
        SeekBar foregroundSeekBar = findViewById(R.id.skb_pip_foreground);
        foregroundSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ViewUtils.tintSeekBar(this, foregroundSeekBar);

        backgroundSeekBar = findViewById(R.id.skb_pip_background);
        backgroundSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ViewUtils.tintSeekBar(this, backgroundSeekBar);

        SeekBar blurSeekBar = findViewById(R.id.pip_blur_seek_bar);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        ViewUtils.tintSeekBar(this, blurSeekBar);

        TextView blurTextView = findViewById(R.id.pip_blur_text_view);

        decorateItem = new DecorateItem();
        // The delete and rotate handle bitmaps are decoded on a separate thread. addSticker
        // decodes them itself if they are still null.
        new Thread(() -> prepareResources()).start();

        setupHairColorList();
        updateStickerButtonVisibility();
    }

    /**
     * Selects overlay i as adapter position i + 1, skipping the list's first position. Example: i
     * 0 selects position 1. Positions past 4 are scrolled into view.
     */
    public final void selectSticker(int i) {
        if (stickerAdapter != null) {
            final int adapterPosition = i + 1;
            FrameItem sticker = stickerAdapter.getItem(adapterPosition);
            stickerAdapter.setSelected(adapterPosition);
            applyDrawableOverlay(adapterPosition, sticker.resourceId);
            if (adapterPosition > 4) {
                frameOverlayList.getLayoutManager().scrollToPosition(adapterPosition);
            }
        }
    }

    /**
     * Binds the sticker edit panels and eraser controls, and sets the eraser bars to 25 and 75
     * until resetEraserButtons loads the saved values. It then wires the listeners.
     */
    public final void bindStickerEditViews() {
        stickerEditLayout = findViewById(R.id.fl_sticker_edit);
        eraserStickerLayout = findViewById(R.id.fl_eraser_sticker);
        layerListContainer = findViewById(R.id.ll_sticker_edit_option);
        eraserLayout = findViewById(R.id.ll_sticker_edit_eraser);
        transparencyPanel = findViewById(R.id.ll_sticker_edit_transparent);
        skewLayout = findViewById(R.id.ll_sticker_skew);
        blurLayout = findViewById(R.id.ll_sticker_edit_blur);
        hairColorPanel = findViewById(R.id.ll_sticker_hair_color);
        sizeLabel = findViewById(R.id.tvSizeCount);
        hardnessLabel = findViewById(R.id.tvHardnessCount);
        eraserSizeSeekBar = findViewById(R.id.seekbar_size_cut);
        eraserHardnessSeekBar = findViewById(R.id.seekbar_hardness_cut);

        eraserSizeSeekBar.setProgress(25);
        eraserHardnessSeekBar.setProgress(75);

        opacitySeekBar = findViewById(R.id.seekbar_sticker_opacity);
        stickerBlurSeekBar = findViewById(R.id.seekbar_sticker_blur);
        stickerBlurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // Bound here already because bindSeekBarListeners below attaches the shared listener to it.
        backgroundSeekBar = findViewById(R.id.skb_pip_background);
        // The hardness value is shown through getHardnessText.
        hardnessText = findViewById(R.id.tvHardnessCount);
        sizePreview = findViewById(R.id.circleSize);
        sizePreview.setShow(false);

        eraserBackButton = findViewById(R.id.btnBackEraser);
        eraserModeLayout = findViewById(R.id.layout_eraser);
        redrawLayout = findViewById(R.id.layout_redraw);
        zoomLayout = findViewById(R.id.layout_zoom);
        blurButton = findViewById(R.id.btn_zoom_cut);
        eraserButton = findViewById(R.id.btn_eraser_cut);
        eraserButton.setSelected(true);
        redrawButton = findViewById(R.id.btn_redraw_cut);

        bindSeekBarListeners();
        bindToolClicks();
        ViewUtils.tintSeekBar(this, opacitySeekBar);
    }

    /**
     * Confirming runs onExitConfirmed, which shows an ad before the screen finishes.
     */
    public final void showDiscardDialog() {
        AlertHelper.showConfirmDialog(this, null,
                getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true,
                (dialog, which) -> onExitConfirmed(dialog, which));
    }

    /**
     * Binds the watermark picker and loads its items before setupWatermarkList builds the adapter
     * over them.
     */
    public final void setupWatermarkView() {
        watermarkAddTextView = findViewById(R.id.addTextWaterMarkView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        noneView = findViewById(R.id.imvNone);
        watermarkContainerView = findViewById(R.id.watermarkView);
        frameRecyclerView = findViewById(R.id.frameRecyclerView);
        frameRecyclerView.setLayoutManager(layoutManager);
        watermarkItems = WatermarkLoader.load(hostActivity);
        setupWatermarkList();
    }

    /**
     * Abandons the sticker edit. It removes every image sticker, slides the tools back without
     * baking anything, clears hasPendingStickers and closes the footer page.
     */
    public final void resetEditState() {
        removeStickerViews();
        this.reloadBlur(false);
        hasPendingStickers = false;

        if (this.flipper.getDisplayedChild() != 9) {
            showToolPage(9);
            activeTabId = -1;
        }

        // isShown is true only when the panel and all its ancestors are visible.
        if (this.layerListContainer.isShown()) {
            if (stickerView != null) {
                stickerView.setViewSelected(false);
            }
        }

    }

    /**
     * Only one image sticker is selected at a time: every sticker is cleared before this one is
     * marked.
     */
    public void selectSticker(SavedSticker savedSticker) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View child = stickerContainer.getChildAt(i);
                if (child != null && (child instanceof SavedSticker)) {
                    ((SavedSticker) child).setViewSelected(false);
                }
            }
        }

        savedSticker.setViewSelected(true);
    }

    /**
     * The hierarchy listener hooks every child added later, so each decorate view passes its
     * touch-up to the current transform matrix.
     */
    public final void initContainers() {
        this.stickerContainer = findViewById(R.id.sticker_view_container);
        this.stickerContainer.bringToFront();
        this.stickerContainer.setOnHierarchyChangeListener(new DecorateChildListener());
        this.bottomContainer = findViewById(R.id.watermark_view_container);
        this.bottomContainer.bringToFront();
    }

    public final void setupPatternList(List<FrameItem> list, boolean showFolders) {
        LinearLayout patternContainer = findViewById(R.id.pattern_container);
        // The flag showFolders picks both the item layout and whether frame names are passed to the adapter.
        int itemLayout = showFolders ? R.layout.item_frame_03 : R.layout.item_frame_02;
        this.patternAdapter = new BackgroundListAdapter(
                list, hostActivity,
                showFolders,
                itemLayout);
        if (showFolders) {
            this.patternAdapter.setFrameNames(frameNames);
        }
        this.patternAdapter.setOnItemClickListener((item, position) -> selectCutoutItem(showFolders, item, position));
        this.patternAdapter.setOnSelectionChangeListener((index, value) -> updateToolSelection(index, value));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                appContext);
        // With showFolders, the addBackgroundButton field is shown and must already be set.
        // Otherwise btnAddBackground is looked up and hidden.
        int visibility = View.VISIBLE;
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LayoutAnimationController loadLayoutAnimation = AnimationUtils
                .loadLayoutAnimation(this,
                        R.anim.layout_animation_fall_down);
        View addButton;
        if (showFolders) {
            addButton = this.addBackgroundButton;
        } else {
            addButton = findViewById(R.id.btnAddBackground);
            visibility = View.GONE;
        }
        addButton.setVisibility(visibility);
        this.patternList = findViewById(R.id.recyclerView_pattern);
        this.patternList.setLayoutManager(linearLayoutManager);
        this.patternList.setLayoutAnimation(loadLayoutAnimation);
        this.patternList.setAdapter(this.patternAdapter);
        this.patternList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Replaces stickerAdapter with a new adapter over list. The click handler captures whether
     * this list shows folders or items.
     */
    public final void setupOverlayList(List<FrameItem> list, boolean showFolders) {
        LinearLayout patternContainer = findViewById(R.id.pattern_container);
        this.stickerAdapter = new FrameListAdapter(
                list,
                this,
                R.layout.item_overlay_pattern);
        this.stickerAdapter.setSelectable(true);
        this.stickerAdapter.setCircular(false);
        this.stickerAdapter.setHorizontal(true);
        this.stickerAdapter.setShowHeader(false);
        this.stickerAdapter.setOnItemClickListener((item, position) -> applyFrameSelection(showFolders, item, position));
        LayoutAnimationController loadLayoutAnimation = AnimationUtils.loadLayoutAnimation(this,
                R.anim.layout_animation_fall_down);
        this.stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.frameOverlayList = findViewById(R.id.rcv_frame_overlay_list);
        this.patternList.setLayoutAnimation(loadLayoutAnimation);
        this.frameOverlayList.setLayoutManager(this.stickerLayoutManager);
        this.frameOverlayList.setAdapter(this.stickerAdapter);
    }

    /**
     * Marks the position as selected immediately, then decodes on a worker thread; loadFrameBitmap
     * posts the swap back to the main thread.
     */
    public final void loadPatternAt(final FrameItem item, final int position) {
        this.patternAdapter.setSelectedPosition(position);
        new Thread(() -> loadFrameBitmap(item, position)).start();
    }

    /**
     * Builds the overlay list from OverlayConfig.overlay. The transparency bar sends its value to
     * the filter fragment only when the finger is released.
     */
    public final void setupOverlayPicker() {
        findViewById(R.id.button_overlay).setVisibility(View.VISIBLE);
        LinearLayout linearLayout = findViewById(R.id.ll_editor_overlay_transparent);
        this.overlayAdapter = new FrameListAdapter(
                OverlayConfig.overlay, this, R.layout.item_overlay_pattern);
        this.overlayAdapter.setCircular(false);
        this.overlayAdapter.setHorizontal(true);
        this.overlayAdapter.setOnItemClickListener((item, position) -> updatePanelVisibility(linearLayout, item, position));
        this.stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = findViewById(R.id.rcv_overlay_list);
        recyclerView.setLayoutManager(this.stickerLayoutManager);
        recyclerView.setAdapter(this.overlayAdapter);
        SeekBar seekBar = findViewById(R.id.skb_overlay_transparent);
        ViewUtils.tintSeekBar(this, seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                getFilterFragment(FrameEditorActivity.this).setOverlayAlpha(progress);
            }
        });
    }

    public final void bindToolClicks() {
        this.eraserBackButton.setOnClickListener(view -> onBackClicked(view));

        this.eraserModeLayout.setOnClickListener(view -> onEraserModeClicked(view));

        this.redrawLayout.setOnClickListener(view -> onRedrawModeClicked(view));

        this.zoomLayout.setOnClickListener(view -> onBlurModeClicked(view));
    }

    /**
     * Handles three sources. Type 0 reads assetPath through BitmapLoader, type 2 reads filePath,
     * and any other type asks the item for its bitmap. A decoded sticker gets the shared handles
     * and both listeners, is added on top of the container and is fitted by setupStickerView. A
     * failed decode shows a toast.
     */
    @Override
    public void addSticker(FrameItem frameItem, int i) {
        if (this.deleteIcon == null) {
            this.deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }

        if (this.rotateIcon == null) {
            this.rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }

        int maxSize = -1;
        if (frameItem.getType() == 0) {
            Bitmap loadAssetBitmap
                    = BitmapLoader.loadAssetBitmap(
                    this, frameItem.assetPath, maxSize);
            if (loadAssetBitmap == null) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            } else {
                SavedSticker savedSticker = new SavedSticker(this, loadAssetBitmap, null, this.deleteIcon, this.rotateIcon,
                        frameItem.scale, null);
                this.stickerView = savedSticker;
                this.stickerView.setTextAndStickerSelectedListner(StickerSelection.createSelectionListener(this.stickerContainer));
                this.stickerView.setStickerViewEditModeListener(this.editModeListener);
                selectSticker(this.stickerView);
                this.stickerContainer.addView(this.stickerView);
                setupStickerView(this.stickerView);
            }
        } else if (frameItem.getType() == 2) {
            Bitmap loadFileBitmap
                    = BitmapLoader.loadFileBitmap(frameItem.filePath, maxSize);
            if (loadFileBitmap != null) {
                this.stickerView = new SavedSticker(this, loadFileBitmap, null, this.deleteIcon, this.rotateIcon,
                        frameItem.scale, frameItem.filePath);
                this.stickerView.setTextAndStickerSelectedListner(StickerSelection.createSelectionListener(this.stickerContainer));
                this.stickerView.setStickerViewEditModeListener(this.editModeListener);
                int frameSize = this.frameSize;
                // While frameSize is -1 or -2, a file sticker is added without being selected.
                if (!(frameSize == -1 || frameSize == -2)) {
                    selectSticker(this.stickerView);
                }
                this.stickerContainer.addView(this.stickerView);
                setupStickerView(this.stickerView);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap loadBitmap = frameItem.loadBitmap();
            if (loadBitmap == null) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            } else {
                this.stickerView = new SavedSticker(this, loadBitmap, null, this.deleteIcon, this.rotateIcon,
                        frameItem.scale, null);
                this.stickerView.setTextAndStickerSelectedListner(StickerSelection.createSelectionListener(this.stickerContainer));
                this.stickerView.setStickerViewEditModeListener(this.editModeListener);
                selectSticker(this.stickerView);
                this.stickerContainer.addView(this.stickerView);
                setupStickerView(this.stickerView);
            }
        }

        // This runs whether or not a bitmap loaded, so hasPendingStickers is true and the sticker header
        // shows even after a failed load.
        this.hasPendingStickers = true;
        showStickerHeader();
    }

    /**
     * Position 0 starts selected. Tapping an item selects it and turns off the watermark's
     * showWatermark flag. The None view clears the selection and resets the watermark.
     * applyFrameBitmap then builds the first watermark layer.
     */
    public final void setupWatermarkList() {
        WatermarkListAdapter watermarkListAdapter = new WatermarkListAdapter(
                this.watermarkItems,
                this, R.layout.item_watermark);
        watermarkListAdapter.setCircular(true);
        watermarkListAdapter.setShowTitle(false);
        watermarkListAdapter.setShowHeader(false);
        watermarkListAdapter.setSelectedPosition(0);
        watermarkListAdapter.setOnItemClickListener(new FrameListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FrameItem frameItem, int i) {
                watermarkListAdapter.setSelectedPosition(i);
                FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).setShowWatermark(false);
            }
        });
        this.frameRecyclerView.setAdapter(watermarkListAdapter);
        this.frameRecyclerView.setItemAnimator(new DefaultItemAnimator());
        applyFrameBitmap();
        this.noneView.setOnClickListener(view -> onResetClicked(watermarkListAdapter, view));
    }

    /**
     * If the asset fails to decode, setOverlayBitmap receives null and clears the frame.
     */
    public final void applyOverlayFrame(final FrameItem frameItem, int index) {
        this.stickerAdapter.setSelectedPosition(index);
        setOverlayBitmap(loadAssetBitmap(frameItem.getPath()), index);
    }

    /**
     * In editor mode, the tools slide out, the save button becomes a done button and the title
     * reads Sticker. showEditorHeader reverses these changes.
     */
    public final void showStickerHeader() {
        if (this.isEditorMode) {
            animateToolsOut();
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageDrawable(getResources().getDrawable(R.drawable.ic_done_white));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            toggleWaterMark();
        }
    }

    /**
     * Both eraser bars update the eraser view live and save their values under the keys that
     * resetEraserButtons reads. The size preview circle shows only while a bar is dragged. Without
     * an eraser view the changes are ignored, though the preview is still hidden on release.
     */
    public final void bindSeekBarListeners() {
        this.eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    PipView eraser = FrameEditorActivity.getEraserView(FrameEditorActivity.this);
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    // The upper bound is the sticker content width divided by 5 in integer
                    // arithmetic; a 1080 px width gives 216. The result is truncated to int. This
                    // needs stickerView and its contentView to be non-null.
                    eraser.setSizeEraser((int) activity.interpolate(i, 0.0f,
                            FrameEditorActivity.getCurrentSticker(activity).contentView.getWidth() / 5));
                    FrameEditorActivity.this.sizeLabel.setText("" + i);
                    FrameEditorActivity.getSizePreview(FrameEditorActivity.this).setSize(i);
                    DimenUtils.saveInt(FrameEditorActivity.this, "sizeEraserSticker", i);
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
        this.eraserHardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (FrameEditorActivity.getEraserView(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getEraserView(FrameEditorActivity.this).setHardnessEraser(i);
                    FrameEditorActivity.getHardnessText(FrameEditorActivity.this).setText("" + i);
                    FrameEditorActivity.getSizePreview(FrameEditorActivity.this).setHardness(i);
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
        this.opacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.backgroundSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    /**
     * In editor mode, puts back the save icon and the Editor title and hides a watermark that
     * toggleWaterMark showed.
     */
    public final void showEditorHeader() {
        if (this.isEditorMode) {
            ((ImageButton) findViewById(R.id.button_save_pip_image))
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Editor");
            hideWaterMark();
        }
    }

    /**
     * Decodes the drawable and uses it as the frame bitmap; a null decode clears the frame
     * instead.
     */
    public final void applyDrawableOverlay(int position, int resourceId) {
        FrameListAdapter adapter = this.stickerAdapter;
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
        setOverlayBitmap(BitmapFactory.decodeResource(getResources(), resourceId), position);
    }

    /**
     * With noFrame, the blender button and the full layout are hidden and the label reads
     * transparent_photo. Without noFrame, only the full layout is shown again; the blender button is not
     * restored here.
     */
    public final void updateTransparencyLabel(boolean noFrame) {
        TextView textView;
        int i;
        if (noFrame) {
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            this.fullLayout.setVisibility(View.GONE);
            textView = this.transparentFrameText;
            i = R.string.transparent_photo;
        } else {
            this.fullLayout.setVisibility(View.VISIBLE);
            textView = this.transparentFrameText;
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
            if (i == 0 || i == 2) {
                bitmap = this.baseBitmap;
            } else {
                bitmap = this.originalBitmap;
            }
        } else {
            bitmap = this.originalBitmap;
        }

        // activeTabId is cleared after the fragment opens, because page 9 has no tab.
        showBlurFragment("blur", bitmap, null);
        this.activeTabId = -1;
    }

    public final void ensureImageLoaded() {
        if (this.originalBitmap == null) {
            Toast toast = Toast.makeText(this.appContext, getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            // The offsets are halved from the toast's defaults.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            // finish() does not stop the caller. Code after ensureImageLoaded still runs with a
            // null originalBitmap, up to onCreate's isFinishing check.
            finish();
        }
    }

    /**
     * Opens the blur fragment in its colorSplash operation, on the bitmap that bitmapMode chooses.
     * Unlike applyBlurEffect, it leaves the footer page and the active tab as they are.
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
     * Casts every child of the sticker container to DecorateView. For each child with a stored
     * matrix, the new matrix is its base matrix followed by initialMatrix, so text and stickers
     * move with the photo. initialMatrix holds the value last filled by getTransformMatrix, which
     * every caller passes in.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null && this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            int childCount = this.stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DecorateView child = (DecorateView) this.stickerContainer.getChildAt(i);
                DecorateAction data = child.getData();
                DecorateMatrix dataMatrix = data.getMatrix();
                if (dataMatrix != null) {
                    child.setMatrix(dataMatrix);
                    DecorateMatrix transformed = new DecorateMatrix(data.getBaseMatrix());
                    transformed.postConcat(this.initialMatrix);
                    child.setMatrix(transformed);
                    child.postInvalidate();
                }
            }
        }
    }

    /**
     * Opens whatever the launching intent asked for. Shop results are replayed first on posted
     * messages; fromFrame -3 opens pip mode after 100 ms. Then at most one tool flag takes effect,
     * checked in the order motion, PIP, glitch, splash, brush, crop, blur. Failing those, a
     * preselected frame or overlay is restored. Last, optional buttons are hidden and the footer
     * may scroll.
     */
    public final void restoreFromExtras() {
        boolean deferDefaultTab = false;
        if (arguments.getBoolean("shop", false)) {
            final String typeItem = arguments.getString("typeItem");
            final Handler handler;
            if (typeItem.equals("background")) {
                handler = new Handler();
                // Even a delay of 0 defers the selection until onCreate, the current message, has
                // returned.
                handler.postDelayed(() -> loadPackageAndSelectFirst(), 0);
            } else if (typeItem.equals("frame")) {
                deferDefaultTab = true;
                frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (frameImageFragment == null || !frameImageFragment.isReady()) {
                    showFrameFragment();
                }
                new Handler().postDelayed(() -> restoreFrameFromArguments(), 100);
            } else if (typeItem.equals("sticker")) {
                hasFrameOverlay = true;
                handler = new Handler();
                handler.postDelayed(() -> applyPackageFromArguments(), 50);
            }
        }

        if (fromFrame == -3) {
            new Handler().postDelayed(() -> showPipMode(), 100);
        }
        // The frame shop path skips the default tab because the frame fragment takes over the
        // screen.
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
            if (!hasFrameOverlay && hasPipFrames) {
                showToolPage(0);
                selectSticker(0);
                showDefaultTab();
            }
        } else if (selectedSticker != null && !selectedSticker.equals("")) {
            if (selectedSticker.equals("_default_overlay")) {
                if (overlayAdapter != null) {
                    showToolPage(8);
                    int stickerPos = arguments.getInt("selectedStickerPos", -1);
                    // The default of -1 and positions past the end of OverlayConfig.overlay are
                    // both skipped.
                    if (stickerPos >= 0 && OverlayConfig.overlay != null && OverlayConfig.overlay.size() > stickerPos) {
                        FrameItem item = OverlayConfig.overlay.get(stickerPos);
                        filterFragment.setResourceMode(true, item.resourceId);
                        filterFragment.startPreviewTask();
                        overlayAdapter.selectItem(stickerPos);
                        if (stickerLayoutManager != null) {
                            stickerLayoutManager.scrollToPosition(stickerPos);
                        }
                    }
                }
            } else {
                showDefaultTab();
            }
        } else {
            // selectedFrameType 0 selects frame selectedFrameRes and sets frameSize to -2. Type 2
            // only opens the default tab, and -2 shows the empty page. Example: type 0 with res 3
            // selects adapter position 4.
            final int selectedFrameType = arguments.getInt("selectedFrameType", -1);
            final String selectedPackFrame = arguments.getString("selectedPackFrame", null);
            if (selectedFrameType == 0) {
                int selectedFrameRes = arguments.getInt("selectedFrameRes", 0);
                selectSticker(selectedFrameRes);
                showDefaultTab();
                if (selectedFrameType == 1) {
                    frameSize = -1;
                } else if (selectedFrameType == 0) {
                    frameSize = -2;
                }
            } else if (selectedFrameType == 2) {
                showDefaultTab();
            } else if (selectedFrameType == -2) {
                showToolPage(9);
            }
        }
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
        // The two delayed scrolls run 500 ms and 1500 ms after this point: first by one child
        // width, then to the far right of the footer.
        if (FileSaver.canSave(this)) {
            final LinearLayout footerContainer = findViewById(R.id.square_footer_inner_container);
            pipFooterScroll.postDelayed(() -> scrollToChild(footerContainer), 500);
            pipFooterScroll.postDelayed(() -> scrollTabsToEnd(), 1500);
        }
    }

    public final void onEmptyHook() {
    }

    /**
     * Finds the first folder name that contains name as a substring and lists that folder's items;
     * with no match, nothing changes. The folder type comes from frameStickers at the same index,
     * so frameStickers and frameNames must be filled together by getFrameItems.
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
            overlayStickers = loadCutoutItems(frameNames.get(index), frameStickers.get(index).getType());
            setupPatternList(overlayStickers, false);
        }
    }

    /**
     * A listing failure counts as having no cut assets.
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

    /**
     * Pushes the current photo and frame parameters into the filter edit fragment and shows it.
     * showFullFragment must have created activeFragment first.
     */
    public void refreshFrame() {
        activeFragment.updatePreview(originalBitmap, decorateItem);
        toggleFullFragment(true);
    }

    // Shows the sticker button only when some sticker source is available.
    public final void updateStickerButtonVisibility() {
        try {
            String[] stickerFiles = getAssets().list("stickers");
            String[] stickerDefaultFiles = getAssets().list("stickerDefault");
            File[] customFolder = ViewUtils.getStorageDir(this, "/s/", "").listFiles();
            // The button shows if stickers or stickerDefault has any asset. Otherwise it shows
            // only if the s storage directory holds a sticker folder with more than one file. An
            // IOException leaves the button as it was.
            if (stickerFiles == null || stickerFiles.length <= 0) {
                if (stickerDefaultFiles == null || stickerDefaultFiles.length <= 0) {
                    if (customFolder != null && customFolder.length > 0) {
                        boolean folder = false;
                        for (int tags = 0; tags < customFolder.length; tags++) {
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
     * Builds an opaque black bitmap of the same size. setOverlayBitmap uses it as the mask, so
     * under SRC_IN the photo shows through the whole frame area.
     */
    public Bitmap createBlackBitmap(Bitmap bm) {
        Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        return bitmap;

    }

    /**
     * The request id goes in as an extra and as the request code, so onActivityResult can tell
     * which list to refresh: 2311 for stickers and 2313 for backgrounds.
     */
    public void openShop(int requestId) {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", requestId);
        startActivityForResult(intent, requestId);
    }

    /**
     * Reads the screen size, reserves banner space and loads the banner. When offline, adHeight is
     * 0 and the sponsored slot collapses. Premium users get the slot hidden. layoutImage later
     * subtracts adHeight from the free height.
     */
    public final void setupScreenAndAds() {
        loadingIndicator = new LoadingIndicator(this);
        // 140 dp converted to pixels. Example: a density of 3 gives 420.
        aspectRatio = 140.0f * getResources().getDisplayMetrics().density;
        WindowManager windowManager = getWindowManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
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

        if (NetworkUtils.isConnected()) {
            adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        } else {
            adHeight = 0.0F;
            findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
        }

        if (FileSaver.isPremiumUser(appContext)) {
            findViewById(R.id.fml_frame_sponsored).setVisibility(View.GONE);
        } else {
            AdManager.showBanner(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
        }
    }

    /**
     * Selects the named package in the sticker fragment when that fragment exists, then opens the
     * sticker page and marks its tab as active.
     */
    public final void applySticker(String name) {
        if (stickerFragment != null) {
            int index = stickerFragment.indexOfSticker(name);
            stickerFragment.clearSelection();
            stickerFragment.selectIndex(index);
        }
        if (stickerFragment != null) {
            stickerFragment.setStickerName(name);
        }
        showToolPage(3);
        activeTabId = R.id.button_pip_sticker;
        AnalyticsTracker.logEvent(this, "Frame-Sticker");
    }

    /**
     * filterFragment is fed originalBitmap only after setSourceBitmap, and the filter is
     * reapplied at the current selectedFrameIndex.
     */
    public final void replaceEditorView(Bitmap bitmap) {
        setSourceBitmap(bitmap);
        if (filterFragment != null) {
            filterFragment.setSourceBitmap(originalBitmap);
            if (decorateItem.offsetX != 0
                    || decorateItem.offsetY != 0) {
                filterFragment.applyParams(decorateItem);
            }
            filterFragment.applyFilterAt(selectedFrameIndex, decorateItem);
        }
        // The old canvas view is discarded and a new one built; its constructor lays out the new
        // photo. It goes in at index 0 so the other layers stay above it.
        canvasContainer.removeView(canvasView);
        canvasView = new ImageEditView(hostActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        canvasView.bitmapPaint.setAlpha(alpha);
        canvasContainer.addView(canvasView, 0, params);
        applyFrameBitmap();
    }

    /**
     * With block true, BlurBitmapTask bakes the stickers into the photo. Either way, the tools
     * slide back in and the editor header returns.
     */
    public final void reloadBlur(boolean block) {
        animateToolsIn();
        if (block) {
            new BlurBitmapTask().execute();
        }
        showEditorHeader();
    }

    /**
     * The order must match toolIcons, selectedToolIcons and the page numbers of showToolPage:
     * index 0 is the frame overlay button and 8 is the overlay button.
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
     * Maps a 0..100 value linearly onto start..end. Example: 25 with start 0 and end 200 gives 50.
     */
    public float interpolate(int value, float start, float end) {
        return start + ((end - start) * value / 100f);
    }

    public final void closeBlurStickerPanel() {
        isStickerBlurOpen = false;
        layerListContainer.setVisibility(View.VISIBLE);
        blurLayout.setVisibility(View.GONE);
    }

    public final void closeHairColorPanel() {
        isHairColorOpen = false;
        layerListContainer.setVisibility(View.VISIBLE);
        hairColorPanel.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Outside editor mode hasPendingStickers is cleared, and each back press closes only one open
        // sub-panel, in this order: skew, eraser, hair color, transparency, blur sticker. If none
        // is open, control falls through to the fragment chain below, since hasPendingStickers is now false.
        if (!isEditorMode) {
            hasPendingStickers = false;
            if (isSkewOpen) {
                if (skewView != null) {
                    finishSkew(false);
                }
                return;
            }

            if (isEraserOpen) {
                isEraserOpen = false;
                if (pipView != null) {
                    finishEraser(false);
                }
                return;
            }

            if (isHairColorOpen) {
                isHairColorOpen = false;
                closeHairColorPanel();
                return;
            }

            if (isTransparencyOpen) {
                isTransparencyOpen = false;
                closeTransparencyPanel();
                return;
            }

            if (isStickerBlurOpen) {
                isStickerBlurOpen = false;
                closeBlurStickerPanel();
                return;
            }
        }

        /* MAIN BACK CONTROL */
        if (hasPendingStickers) {

            // Any gesture on the photo is dropped first. Then the open sticker sub-panel closes,
            // or the whole sticker edit is reset when none is open.
            canvasView.exitEditMode();

            if (isEraserOpen) {
                isEraserOpen = false;
                finishEraser(false);
            } else if (isSkewOpen) {
                finishSkew(false);
            } else if (isHairColorOpen) {
                isHairColorOpen = false;
                closeHairColorPanel();
            } else if (isTransparencyOpen) {
                isTransparencyOpen = false;
                closeTransparencyPanel();
            } else if (isStickerBlurOpen) {
                isStickerBlurOpen = false;
                closeBlurStickerPanel();
            } else {
                resetEditState();
            }

        }

        /* FRAGMENT BACK HANDLING */
        else {
            // Both helpers are created on demand, so from here on decorateManager is never null
            // and closeEditorPanel is always consulted before the later branches.
            if (backSelection == null) {
                backSelection = new StickerSelection();
            }
            if (decorateManager == null) {
                decorateManager = new DecorateManager();
            }

            // Only the first open fragment in this chain handles the press. Their order sets which
            // overlay closes first when several report isVisible() as true.
            if (cropFragment != null && cropFragment.isVisible()) {
                cropFragment.requestCancel();
            } else if (motionFragment != null && motionFragment.isVisible()) {
                motionFragment.finishEditing();
            } else if (pipFragment != null && pipFragment.isVisible()) {
                pipFragment.closePanel();
            } else if (glitchFragment != null && glitchFragment.isVisible()) {
                glitchFragment.closeAdjust();
            } else if (frameImageFragment != null && frameImageFragment.isVisible()) {
                frameImageFragment.closeFrameImage();
            } else if (blurFragment != null && blurFragment.isVisible()) {
                blurFragment.closePanel();
            } else if (decorateManager == null || !decorateManager.closeEditorPanel(hostActivity)) {
                if (effectFragment != null && effectFragment.isVisible()) {
                    effectFragment.closePanel();
                } else if (blurHelper != null && blurHelper.isVisible()) {
                    blurHelper.closeHelper();
                } else if (blendFragment != null && blendFragment.isVisible()) {
                    blendFragment.resetEraser();
                } else if (activeFragment != null && activeFragment.isVisible()) {
                    // If the filter is unchanged, back only hides the panel; if it changed, the
                    // fragment finishes the selection.
                    if (!activeFragment.hasChanges()) {
                        toggleFullFragment(false);
                    } else if (activeFragment != null && activeFragment.isVisible()) {
                        activeFragment.finishFilterSelection();
                    }

                } else if (flipper.getDisplayedChild() != 9) {
                    showToolPage(9);
                    activeTabId = -1;
                } else if (decorateManager == null || !decorateManager.closeTextEditor(hostActivity)) {
                    if (backSelection == null || !backSelection.consumeBackPress()) {
                        // While text is still on screen, back hides the option panel instead of
                        // asking to discard.
                        if (decorateManager != null && stickerContainer != null &&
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

    /**
     * Collects the image stickers first and removes them afterwards, so removals do not shift the
     * indexes still to be visited.
     */
    public final void removeStickerViews() {
        int count = stickerContainer.getChildCount();
        List<View> toRemove = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof SavedSticker) {
                toRemove.add(child);
            }
        }
        for (int j = 0; j < toRemove.size(); j++) {
            stickerContainer.removeView(toRemove.get(j));
        }
    }

    /**
     * Rebuilds the watermark layer over the photo when no frame is set, or over the selected
     * frame's drawable. With a frame set but no adapter yet, nothing happens.
     */
    public final void applyFrameBitmap() {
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

        // The frame is taken from stickerAdapter at currentFrameIndex and decoded from its
        // resourceId.
        FrameItem selectedFrame = stickerAdapter.getItem(index);
        Bitmap frameImage = BitmapFactory.decodeResource(getResources(), selectedFrame.resourceId);
        updateBackground(frameImage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean hasTools = true;
        // Window features must be requested before content is set, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        // Runs first so that the loading indicator, the screen size and adHeight exist before
        // anything is laid out.
        setupScreenAndAds();
        bindStickerEditViews();
        readArguments();
        bindMotionAndZoomControls();
        setupViews();
        loadInitialImage();
        // Without a photo the screen is already finishing; the views below would need one.
        if (isFinishing()) {
            return;
        }
        setupPipView();
        showFilterFragment();
        // The materials tab and the hidden filter panel start from the loaded photo.
        refreshViewsAndMenu();
        initContainers();
        if (OverlayConfig.overlay == null || OverlayConfig.overlay.size() <= 0) {
            hasTools = false;
        }
        // hasOverlays is true only when OverlayConfig.overlay is non-null and non-empty, and the overlay
        // picker is set up only in that case.
        hasOverlays = hasTools;
        if (hasOverlays) {
            setupOverlayPicker();
        }
        setupFrameOverlay();
        setupWatermarkView();
        setupPipLayout(savedInstanceState);
        restoreFromExtras();
    }

    /**
     * Recycles the mask, frame, photo and blur bitmaps before the framework tears the activity
     * down. The first three fields are also set to null.
     */
    @Override
    public void onDestroy() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        if (blurBitmap != null) {
            blurBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Dispatches the sticker option buttons by view id. Most open or close one sub-panel and swap
     * it with the option list. Undo, redo and done act on the eraser view, and the hair colour
     * none button restores the sticker's default colour bitmap.
     */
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
                motionBlurLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_focal_zoom_sticker_done:
                layerListContainer.setVisibility(View.VISIBLE);
                focalZoomLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_blur_sticker_done:
                closeBlurStickerPanel();
                break;

            case R.id.btn_sticker_motion_blur:
                layerListContainer.setVisibility(View.GONE);
                motionBlurLayout.setVisibility(View.VISIBLE);

                // The sticker's stored distance and angle are copied onto the bars without
                // scaling, truncated to int.
                int distanceProgress = (int) (stickerView.getMotionBlurDistance() * 1.0F);
                motionBlurDistanceBar.setProgress(distanceProgress);
                motionBlurDistanceBar.setMax(100);
                int angleProgress = (int) (stickerView.getMotionBlurAngle() * 1.0F);
                motionBlurAngleBar.setProgress(angleProgress);
                motionBlurAngleBar.setMax(100);
                break;

            case R.id.btn_sticker_focal_zoom:
                layerListContainer.setVisibility(View.GONE);
                focalZoomLayout.setVisibility(View.VISIBLE);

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
                pipView.undo();
                break;
            case R.id.btn_eraser_redo:
                pipView.redo();
                break;

            case R.id.btn_eraser_sticker_done:
                finishEraser(true);
                break;
            case R.id.resetSkew:
                skewView.reset();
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

    /**
     * Footer and header buttons all come here. Any open eraser is closed and the current sticker
     * deselected first. Tapping the already active tab closes it; otherwise the id picks a page or
     * tool. An id not handled here goes to the filter edit fragment when that fragment is visible.
     */
    public void myClickHandler(View view) {
        finishEraser(false);
        if (stickerView != null) {
            stickerView.setViewSelected(false);
        }
        int viewId = view.getId();

        if (activeTabId != viewId) {
            if (viewId == R.id.button_frame_overlay) {
                showToolPage(0);
                activeTabId = viewId;
            } else if (viewId == R.id.button_overlay) {
                showToolPage(8);
                activeTabId = viewId;
            } else if (viewId == R.id.button_pip_sticker) {
                // Opening the sticker page clears any frame and saves the photo matrix, so
                // restoreMatrix can return to it.
                setCurrentFrame(0, null, null);
                showToolPage(3);
                activeTabId = viewId;
                AnalyticsTracker.logEvent(this, "Frame-Sticker");
                canvasView.saveMatrix();
            } else {
                if (viewId == R.id.button_pip_text) {
                    showToolPage(9);
                    if (decorateManager != null) {
                        decorateManager.openTextEditor(hostActivity, stickerContainer, fragmentContainerId);
                    }
                    activeTabId = -1;
                    AnalyticsTracker.logEvent(this, "Frame-Text");
                } else if (viewId == R.id.button_pip_adj) {
                    showToolPage(9);
                    refreshFrame();
                    activeTabId = -1;
                    AnalyticsTracker.logEvent(this, "Frame-Adjustment");
                } else if (viewId == R.id.button_pip) {
                    showToolPage(1);
                    activeTabId = viewId;
                    AnalyticsTracker.logEvent(this, "Frame-FrameBtn");
                } else if (viewId == R.id.button_save_pip_image) {
                    // Save mirrors back handling. Outside editor mode hasPendingStickers is ignored. With
                    // hasPendingStickers set, the tap commits the sticker and reloads the blur instead of
                    // writing the image. Only otherwise is PermissionHelper called, with
                    // saveButtonAction, which is 3 unless changed.
                    if (!isEditorMode) {
                        hasPendingStickers = false;
                    }
                    if (hasPendingStickers) {
                        canvasView.exitEditMode();
                        hasPendingStickers = false;
                        commitSticker();
                        reloadBlur(true);
                    } else {
                        PermissionHelper.save(this, saveButtonAction);
                    }
                } else if (viewId == R.id.button_cancel_pip_image) {
                    if (!isEditorMode) {
                        hasPendingStickers = false;
                    }
                    if (hasPendingStickers) {
                        canvasView.exitEditMode();
                        resetEditState();
                    } else {
                        showDiscardDialog();
                    }
                } else if (viewId == R.id.button_pip_layout) {
                    showToolPage(2);
                    activeTabId = viewId;
                    AnalyticsTracker.logEvent(this, "Frame-Tool");
                } else if (viewId == R.id.button_straighten_rotate_left) {
                    // The codes passed to setScaleMatrix: 3 rotates by -90 degrees, 2 by +90, 5
                    // scales y by -1, and 4 scales x by -1.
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
                    AnalyticsTracker.logEvent(this, "Frame-Crop");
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
                    // Request code 9 brings the picked image back to onActivityResult, which sends
                    // it on to be cut.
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
                else if (activeFragment != null && activeFragment.isVisible()) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 2311 is the request code used by the sticker shop button. A completed
        // download reloads the list before selecting. Otherwise a non-empty name is selected
        // directly.
        if (requestCode == 2311 && resultCode == RESULT_OK) {
            if (intent != null) {
                String stickerName = intent.getStringExtra("is_use_sticker");
                if (intent.getBooleanExtra("is_download_completed", false)) {
                    StickerFragment stickerFrag = stickerFragment;
                    if (stickerFrag != null) {
                        stickerFragment.reloadStickers();
                        int stickerIndex = stickerFrag.indexOfSticker(stickerName);
                        stickerFragment.selectStickerAt(stickerIndex);
                    }
                } else if (stickerName != null && !stickerName.equals("")) {
                    StickerFragment stickerFrag = stickerFragment;
                    if (stickerFrag != null) {
                        stickerFrag.selectSticker(stickerName);
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            // Request 9 comes from openGalleryPicker(9). The holder's callbacks show loading in
            // onLoadStart, hide it in onLoadEnd, and in onSelected hand the chosen path and
            // rotation to CutActivity under request 10.
            final int imageRotation = getImageRotation(intent.getData());
            final PhotoPicker picker = new PhotoPicker(this);

            picker.setCallback(new PhotoPicker.Callback() {
                @Override
                public void onSelected() {
                    Intent intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("path", picker.selectedPath);
                    intent.putExtra("orientationImage", imageRotation);
                    intent.putExtra("from", -2);
                    startActivityForResult(intent, 10);
                }

                @Override
                public void onLoadStart() {
                    getLoadingIndicator(FrameEditorActivity.this).show();
                }

                @Override
                public void onLoadEnd() {
                    getLoadingIndicator(FrameEditorActivity.this).hide();
                }
            });
            picker.handleResult(intent, 9);
        }
        else if (requestCode == 10 && resultCode == RESULT_OK) {
            try {
                // A successful request 10 reads the cutout from the private temp file and adds it
                // as a sticker; a missing file is only logged.
                Bitmap cutout = BitmapFactory.decodeStream(openFileInput("tmp191119"));
                addStickerBitmap(cutout, true);
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // A cancelled request 1 is deliberately ignored, and a
            // successful one is forwarded only when photoPicker exists.
            if (photoPicker != null)
                photoPicker.handleResult(intent, 1);
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // picker cancelled, nothing to do
        } else if (requestCode == 216 && resultCode == RESULT_OK) {
            // Request 216 replaces the photo with the picked image, rotated by its stored
            // orientation. It clears the background selection, lays the canvas out again and
            // rebuilds the watermark layer.
            Uri data = intent.getData();

            String path = FilePathUtils.getPath(this, data);

            int imageOrientation = 0;
            try {
                imageOrientation = ViewUtils.readOrientation(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = ViewUtils.rotateBitmap(BitmapFactory.decodeFile(path), path, imageOrientation);
            setSourceBitmap(bitmap);
            if (this.stickerView != null) {
                this.setupStickerView(stickerView);
            }
            if (this.patternAdapter != null)
                this.patternAdapter.setSelectedPosition(-1);
            if (this.canvasView != null) {
                this.canvasView.layoutImage();
                this.canvasView.invalidate();
            }
            this.updateTransparencyLabel(true);
            updateBackground(bitmap);

        } else if (requestCode == 2312 && resultCode == RESULT_OK) {
            if (intent != null) {
                frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                // The result is applied only when the frame image fragment is found and isVisible()
                // reports true for it.
                if (frameImageFragment != null && frameImageFragment.isVisible()) {
                    if (intent.getBooleanExtra("is_download_completed", false)) {
                        frameImageFragment.refreshStickers();
                    }
                    String stickerName = intent.getStringExtra("is_use_sticker");
                    if (stickerName != null && !stickerName.equals("")) {
                        frameImageFragment.selectSticker(stickerName);
                    }
                }
            }
        } else if (requestCode == 2313 && resultCode == RESULT_OK) {
            if (intent != null) {
                if (intent.getBooleanExtra("is_download_completed", false)) {
                    // After a download, the background list is read again so that
                    // selectStickerByName can see the new folder.
                    frameStickers = getFrameItems();
                }
                String stickerName = intent.getStringExtra("is_use_sticker");
                if (stickerName != null && !stickerName.equals("")) {
                    selectStickerByName(stickerName);
                }
            }
        }
    }

    /**
     * Each child added to the sticker container is taken as a DecorateView and gets a touch-up
     * listener. On touch-up, the listener applies the current transform matrix to the view's
     * action.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                @Override
                public void onTouchUp(DecorateAction action) {
                    Matrix transFormMatrix = getTransformMatrix();
                    action.applyMatrix(transFormMatrix);
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Results are forwarded to PermissionHelper, which started the save request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestResult(this, requestCode, grantResults);
    }

    /**
     * Recreates any missing helpers and containers before DecorateManager restores the saved text
     * state into the sticker container.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (this.decorateManager == null) {
            this.decorateManager = new DecorateManager();
        }
        if (this.backSelection == null) {
            this.backSelection = new StickerSelection();
        }
        if (this.stickerContainer == null) {
            this.stickerContainer = findViewById(R.id.sticker_view_container);
            this.stickerContainer.bringToFront();
        }
        if (this.bottomContainer == null) {
            this.bottomContainer = findViewById(R.id.watermark_view_container);
            this.bottomContainer.bringToFront();
        }
        DecorateManager manager = this.decorateManager;
        if (manager != null) {
            manager.restoreState(this.hostActivity, bundle, this.stickerContainer, this.fragmentContainerId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Text state is saved before the superclass writes the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        DecorateManager manager = this.decorateManager;
        if (manager != null) {
            manager.saveState(bundle, this.stickerContainer, null);
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * A save task still held in backgroundTask is asked to cancel when the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        AsyncActionTask task = this.backgroundTask;
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * With apply true, the erased bitmap replaces the sticker's bitmap and its transform is reset.
     * Either way, the eraser view is released and removed, handles and alpha come back and the
     * option panel returns. Without an eraser view nothing happens, and isEraserOpen is cleared by
     * the callers.
     */
    public final void finishEraser(boolean apply) {
        if (pipView == null) {
            return;
        }
        if (apply) {
            stickerView.setBitmapSticker(pipView.getSourceBitmap());
            stickerView.updateTransform(0.0f, 0.0f, 0, 0, 0);
        }
        pipView.release();
        refreshStickerViews();
        stickerView.setBitmapAlpha(pipView.getBitmapAlpha());
        eraserStickerLayout.removeView(pipView);
        pipView = null;
        eraserLayout.setVisibility(View.GONE);
        layerListContainer.setVisibility(View.VISIBLE);
        if (!isEditorMode) {
            hideWaterMark();
        }
    }

    /**
     * Rebuilds the watermark overlay for bitmap, placed at the canvas view's fit offsets and
     * scale. The old view's active state carries over, and the tap callback toggles the watermark
     * picker.
     */
    public final void updateBackground(Bitmap bitmap) {
        boolean wasActive = false;
        if (this.waterMarkView != null) {
            wasActive = this.waterMarkView.isActive();
        }
        bottomContainer.removeView(this.waterMarkView);
        this.waterMarkView = null;
        WaterMarkView view = new WaterMarkView(this.hostActivity, bitmap, this.canvasView.offsetX, this.canvasView.offsetY, this.canvasView.fitScale, wasActive, () -> {
            toggleWatermarkPanel();
        });
        this.waterMarkView = view;
        bottomContainer.addView(view);
        this.waterMarkView.invalidate();
    }

    public final void finishSkew(boolean apply) {
        if (skewView == null) {
            return;
        }
        if (apply) {
            stickerView.setStickerSource(skewView.getSourceBitmap());
            stickerView.updateTransform(0.0f, 0.0f, 0, 0, 0);
        }
        // openStickerSkew hid the sticker with alpha 0 while the editor draws over it. Full
        // opacity is restored here whether or not the edit was applied.
        stickerView.setBitmapAlpha(255);
        eraserStickerLayout.removeView(skewView);
        skewView = null;
        skewLayout.setVisibility(View.GONE);
        layerListContainer.setVisibility(View.VISIBLE);
        isSkewOpen = false;
    }

    /**
     * Fits the sticker to the screen, then scales it to 40% about its mapped centre. Example: a
     * sticker fitted to 1000 px wide ends up 400 px wide with the same centre.
     */
    public final void setupStickerView(SavedSticker sticker) {
        Matrix matrix = MatrixUtils.fitToScreen(sticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0f, sticker.getSavedStickerBitmap().getHeight() / 2.0f};
        matrix.mapPoints(center);
        // Shrink the sticker around its own center
        matrix.postScale(0.4f, 0.4f, center[0], center[1]);
        sticker.setMatix(matrix);
    }

    public final void closeTransparencyPanel() {
        isTransparencyOpen = false;
        layerListContainer.setVisibility(View.VISIBLE);
        transparencyPanel.setVisibility(View.GONE);
    }

    /**
     * Starts the save task with the action code. Only the save and save-quit actions are logged.
     */
    public void performSave(int action) {
        (backgroundTask = new SaveTask()).execute(action);
        String eventName = null;
        if (action == this.saveAction) {
            eventName = "Frame-SaveNormal";
        } else if (action == this.saveQuitAction) {
            eventName = "Frame-SaveQuit";
        } else {
            return;
        }
        AnalyticsTracker.logEvent(this, eventName);
    }

    /**
     * The bar is set from the sticker's blur value, converted by ViewUtils.blurToProgress.
     */
    public final void openStickerBlur() {
        isStickerBlurOpen = true;
        layerListContainer.setVisibility(View.GONE);
        blurLayout.setVisibility(View.VISIBLE);
        stickerBlurSeekBar.setProgress(ViewUtils.blurToProgress(stickerView.getBlurSticker()));
    }

    /**
     * The share screen opens only after the ad step.
     */
    public void showAdThenShare(final String path) {
        AdManager.showAdThen(this, () -> startSaveAndShare(path));
    }

    public final void openHairColor() {
        isHairColorOpen = true;
        layerListContainer.setVisibility(View.GONE);
        hairColorPanel.setVisibility(View.VISIBLE);
    }

    public final void commitSticker() {
        decorViews.clear();
        // Collects the TextDecorateView children first and removes them in a second pass. Removing while
        // looping over the children would shift the indices and skip neighbours.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextDecorateView) {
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

    /**
     * Builds a new eraser view over the selected sticker, using the sticker's alpha, the photo
     * matrix and the canvas. It wires undo and redo to their buttons and hides the sticker
     * handles. resetEraserButtons runs 50 ms later, posted on the eraser view.
     */
    public final void openStickerEraser() {
        isEraserOpen = true;
        if (pipView != null) {
            pipView = null;
        }
        pipView = new PipView(this, stickerView);
        pipView.setBitmapAlpha(stickerView.getBitmapAlpha());
        pipView.setUndoRedoStageChangeListener(stageChangeListener);
        pipView.setPipMatrix(imageMatrix);
        pipView.setPipView(canvasView);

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

    /**
     * A decoded frame becomes the frame, with an all-black mask of its size, and the watermark
     * layer is rebuilt over it. A null bitmap clears the frame and rebuilds the layer over the
     * photo.
     */
    public final void setOverlayBitmap(Bitmap bitmap, int frameId) {
        if (bitmap == null) {
            setCurrentFrame(frameId, null, null);
            updateTransparencyLabel(true);
            applyFrameBitmap();
        } else {
            setCurrentFrame(frameId, bitmap, createBlackBitmap(bitmap));
            updateTransparencyLabel(false);
            updateBackground(bitmap);
        }
    }

    /**
     * Places a skew editor over the sticker's bitmap and hides the option panel. The sticker
     * itself is hidden with alpha 0 until finishSkew.
     */
    public final void openStickerSkew() {
        isSkewOpen = true;
        skewView = new SkewView(this, stickerView, stickerView.getSavedStickerBitmap());
        stickerView.setBitmapAlpha(0);
        eraserStickerLayout.addView(skewView);
        skewLayout.setVisibility(View.VISIBLE);
        layerListContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * The frame overlay page is the default page and becomes the active tab.
     */
    public final void showDefaultTab() {
        activeTabId = R.id.button_frame_overlay;
        showToolPage(0);
    }

    /**
     * The opacity bar starts at the sticker's current alpha.
     */
    public final void openStickerTransparency() {
        isTransparencyOpen = true;
        layerListContainer.setVisibility(View.GONE);
        transparencyPanel.setVisibility(View.VISIBLE);
        opacitySeekBar.setProgress(stickerView.getBitmapAlpha());
    }

    public final void selectNoneTab() {
        showToolPage(9);
        activeTabId = -1;
        showMotionFragment();
    }

    /**
     * Returns the first file directly under assets/cut whose name has an extension and contains
     * dirName, or null. getFrameItems uses it as that folder's preview.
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

    public final void onStickerAdded() {
        canvasView.clearSelection();
        showToolPage(3);
        activeTabId = R.id.button_pip_sticker;
    }

    /**
     * Builds the background folder list and refills frameNames in step with it. Each folder under
     * assets/cut without an extension gives a type 3 item whose thumbnail is its matching preview
     * file. Each folder in the bg storage directory gives a type 0 item whose path ends in .dat.
     */
    public final List<FrameItem> getFrameItems() {
        backFrameButton.setVisibility(View.GONE);
        frameNames.clear();
        List<FrameItem> frameItems = new ArrayList<>();
        try {
            // Folders under assets/cut, each paired with its preview file
            String[] cutFolders = getAssets().list("cut");
            if (cutFolders != null && cutFolders.length > 0) {
                for (int i = 0; i < cutFolders.length; i++) {
                    if (!ViewUtils.hasExtension(cutFolders[i])) {
                        try {
                            if (getAssets().list("cut/" + cutFolders[i]) != null) {
                                String matchedAsset = findCutAsset(cutFolders[i]);
                                FrameItem item = new FrameItem(-1, "cut/" + matchedAsset);
                                item.setType(3);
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
        File bgDir = ViewUtils.getStorageDir(this, "/bg/", "");
        String[] bgFiles = bgDir.list();
        if (bgFiles != null && bgFiles.length > 0) {
            for (int j = 0; j < bgFiles.length; j++) {
                // Only entries that list as directories count; a plain file lists as null.
                if (new File(bgDir, bgFiles[j]).list() != null) {
                    FrameItem item = new FrameItem(-1, bgDir.getAbsolutePath() + "/" + bgFiles[j] + ".dat");
                    item.setType(0);
                    frameItems.add(item);
                    frameNames.add(bgFiles[j]);
                }
            }
        }
        return frameItems;
    }

    /**
     * Follows the same reuse-by-tag pattern and adds a frame image fragment. Its result becomes
     * the new photo, after which the editor refreshes.
     */
    public final void showFrameFragment() {
        FrameImageFragment.FrameImageListener listener = new FrameImageFragment.FrameImageListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getFrameImageFragment(FrameEditorActivity.this));
                transaction.commit();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onClose(boolean changed) {
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getFrameImageFragment(FrameEditorActivity.this));
                transaction.commit();
            }
        };
        findViewById(R.id.frame_image_fragment_container).bringToFront();
        this.frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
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
            this.frameImageFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.frame_image_fragment_container, this.frameImageFragment, "frameImageFragment");
            transaction.commitAllowingStateLoss();
            return;
        }
        this.frameImageFragment.setListener(listener);
        if (this.baseBitmap == null || this.baseBitmap.isRecycled()) {
            this.frameImageFragment.setSourceBitmap(this.originalBitmap);
        } else if (this.bitmapMode == 0 || this.bitmapMode == 2) {
            this.frameImageFragment.setSourceBitmap(this.baseBitmap);
        } else {
            this.frameImageFragment.setSourceBitmap(this.originalBitmap);
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded. setOverlayBitmap treats null as
     * having no frame.
     */
    public final Bitmap loadAssetBitmap(String path) {
        AssetManager assets = appContext.getAssets();
        Bitmap bitmap = null;
        try (InputStream stream = assets.open(path)) {

            bitmap = BitmapFactory.decodeStream(stream);


        } catch (IOException e) {
        }

        return bitmap;
    }

    public final void showGlitchFragment() {
        MotionFragment.MotionListener listener = new MotionFragment.MotionListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this));
                transaction.commit();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onFinish(boolean force) {
                FragmentTransaction transaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this));
                transaction.commit();
            }
        };
        findViewById(R.id.motion_fragment_container).bringToFront();
        // Same reuse-by-tag pattern as showFrameFragment, using the "glitch_fragment" tag.
        GlitchFragment glitchFragment = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        this.glitchFragment = glitchFragment;
        if (glitchFragment == null) {
            this.glitchFragment = new GlitchFragment();
            if (this.baseBitmap != null && !this.baseBitmap.isRecycled()) {
                if (this.bitmapMode == 0 || this.bitmapMode == 2) {
                    this.glitchFragment.setSourceBitmap(this.baseBitmap);
                } else {
                    this.glitchFragment.setSourceBitmap(this.originalBitmap);
                }
            } else {
                this.glitchFragment.setSourceBitmap(this.originalBitmap);
            }
            this.glitchFragment.setListener(listener);
            this.glitchFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.motion_fragment_container, this.glitchFragment, "glitch_fragment");
            transaction.commitAllowingStateLoss();
            return;
        }
        glitchFragment.setListener(listener);
        if (this.baseBitmap == null || this.baseBitmap.isRecycled()) {
            this.glitchFragment.setSourceBitmap(this.originalBitmap);
        } else if (this.bitmapMode == 0 || this.bitmapMode == 2) {
            this.glitchFragment.setSourceBitmap(this.baseBitmap);
        } else {
            this.glitchFragment.setSourceBitmap(this.originalBitmap);
        }
    }

    /**
     * Measured height of the tool footer, 0 until its first layout.
     */
    public int footerHeight;

    public static int getFooterHeight(FrameEditorActivity activity) {
        return activity.footerHeight;
    }

    public static int setFooterHeight(FrameEditorActivity activity, int footerHeight) {
        activity.footerHeight = footerHeight;
        return footerHeight;
    }

    /**
     * True while no frame mask covers the photo, so the whole photo is in view and a pinch scales
     * it about the fingers.
     */
    public static boolean isWholePhotoVisible(FrameEditorActivity activity) {
        return activity.maskBitmap == null;
    }

    /**
     * Binds the panel layouts whose margins restoreFromExtras sets, adds the sticker picker to the
     * sticker page and builds the background list.
     */
    public final void setupViews() {
        toolsLayout = findViewById(R.id.ll_pip_tools);
        menuLayout = findViewById(R.id.ll_pip_frames);
        optionsLayout = findViewById(R.id.ll_pip_blend);
        footerLayout = findViewById(R.id.square_footer_inner_container);
        subMenuLayout = findViewById(R.id.ll_pip_overlay);
        // An existing tagged sticker fragment is reused after recreation instead of being added a
        // second time.
        stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("stickerFragment");
        if (stickerFragment == null) {
            stickerFragment = new StickerFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.sticker_fragment_container, stickerFragment, "stickerFragment");
            transaction.commitAllowingStateLoss();
        }
        setupFrameControls();
    }

    /**
     * Runs on a worker thread: decodes the delete and rotate handles every sticker shares.
     */
    public final void prepareResources() {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (rotateIcon == null) {
            rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
    }

    /**
     * With the sticker released, the tool panels it had open close and their flags clear, so back
     * no longer tries to close them.
     */
    public final void refreshStickerTools() {
        isHairColorOpen = false;
        isTransparencyOpen = false;
        isStickerBlurOpen = false;
        hairColorPanel.setVisibility(View.GONE);
        transparencyPanel.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);
        motionBlurLayout.setVisibility(View.GONE);
        focalZoomLayout.setVisibility(View.GONE);
    }

    /**
     * Renders and writes the image on a worker thread, then acts on the action code. 4 shows a
     * toast and finishes the screen. 5 sends the file to one fixed share target and falls back to
     * the share screen. 3 opens the share screen after an ad.
     */
    public class SaveTask extends AsyncActionTask<Object, Object, Object> {
        public int action = 0;
        public String outputPath = null;

        public SaveTask() {
        }

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // The first parameter is the action code that performSave passed in.
                this.action = (Integer) params[0];
            }
            this.outputPath = FrameEditorActivity.this.canvasView.saveToFile();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            getLoadingIndicator(FrameEditorActivity.this).hide();
            // A save that could not write shows so and goes no further.
            if (outputPath == null) {
                Toast.makeText(appContext, R.string.save_image_error_message, Toast.LENGTH_LONG).show();
                return;
            }
            if (this.action == saveQuitAction) {
                super.onPostExecute(result);
                Toast toast = Toast.makeText(appContext, String.format(getString(R.string.save_image_message), FrameEditorActivity.this.getString(R.string.directory)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                // Initializing MediaScannerConnection
                new MediaScanClient(getApplicationContext(), new File(outputPath), null);
                finish();
            } else if (this.action == shareAction) {
                try {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The flag lets the receiving app read the shared URI.
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    shareIntent.putExtra(Intent.EXTRA_STREAM, ViewUtils.getFileUri(FrameEditorActivity.this, new File(outputPath), false));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    // The intent is limited to one package. If starting it throws, a toast
                    // explains and the share screen opens instead.
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast noAppToast = Toast.makeText(appContext, getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    noAppToast.setGravity(Gravity.CENTER, noAppToast.getXOffset() / 2, noAppToast.getYOffset() / 2);
                    noAppToast.show();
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
            getLoadingIndicator(FrameEditorActivity.this).show();
        }
    }


    /**
     * Canvas view that draws the edited image and renders it, with its
     * stickers, into a Bitmap
     */
    public class ImageEditView extends View {
        
        /**
         * Moves the image while scrolling
         *
         */
        public class PanGestureListener extends
                GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                return super.onDoubleTap(e);
            }

            /**
             * distanceX and distanceY are the previous position minus the current one, so they are
             * negated to move the image with the finger.
             */
            @Override
            public boolean onScroll(MotionEvent e1,
                    MotionEvent e2, float distanceX, float distanceY) {
                imageMatrix.postTranslate(-distanceX, -distanceY);
                updateCropRect();
                invalidate();
                return true;
            }

        }

        /**
         * Rotate the image and show the guide lines when its angle is close
         * to a multiple of 90 degrees
         * 
         */
        public RotationGestureDetector.TouchHandler rotationListener = new RotationGestureDetector.TouchHandler() {

            @Override
            public void onRotation(RotationGestureDetector detector) {
                float currentAngle = detector.getAngle();

                // The current angle is read from the matrix by getRotation and rounded to whole
                // degrees; example: a turn of 30 degrees reads as -30.
                float rotations = getRotation(imageMatrix);
                // When the image already sits exactly on a quarter turn and this event moves less
                // than snapTolerance degrees, the method returns before postRotate and before
                // rotationAngle is updated. The gesture is measured from the same base angle each
                // time, so the image holds the snapped angle until the fingers turn more than 4
                // degrees away from it.
                if (rotations == 0f || rotations == 90f || rotations == 180f
                        || rotations == -180f || rotations == -90f) {
                    float angle = Math.abs(rotationAngle - currentAngle);

                    if (angle < ImageEditView.this.snapTolerance) {

                        showGuides = true;
                        return;
                    }
                }

                // The angle after this event would be rotations minus the step (rotationAngle -
                // currentAngle). It is compared against each quarter turn with a tolerance of
                // snapTolerance degrees.
                showGuides = false;
                float angle = Math.abs(
                        rotations - (rotationAngle - currentAngle));
                if (angle < ImageEditView.this.snapTolerance) {

                    showGuides = true;
                }

                angle = Math
                        .abs(90f - (rotations - (rotationAngle - currentAngle)));
                if (angle < ImageEditView.this.snapTolerance) {

                    showGuides = true;
                }
                angle = Math.abs(
                        180f - (rotations - (rotationAngle - currentAngle)));
                if (angle < ImageEditView.this.snapTolerance) {

                    showGuides = true;
                }
                angle = Math.abs(
                        -180f - (rotations - (rotationAngle - currentAngle)));
                if (angle < ImageEditView.this.snapTolerance) {

                    showGuides = true;
                }
                angle = Math
                        .abs(-90f - (rotations - (rotationAngle - currentAngle)));
                if (angle < ImageEditView.this.snapTolerance) {
                    showGuides = true;
                }
                PointF center = getCenterOfImage();

                // The image turns about its mapped centre by the change since the last event.
                // rotationAngle then records this event's angle as the next base.
                imageMatrix
                        .postRotate(rotationAngle - currentAngle, center.x,
                                center.y);
                updateCropRect();
                rotationAngle = currentAngle;

                invalidate();
            }
        };
        /**
         * Left and top of the fitted frame, or of the photo when there is no frame, set by
         * layoutImage. Saving subtracts them so the output starts at the content's corner.
         */
        public float offsetX;
        public float offsetY;
        public float drawScale;
        /**
         * Scale that fits the frame, or the photo when there is no frame, into the free area.
         */
        public float fitScale;
        public float maskWidth;
        public float contentHeight;
        /**
         * layoutImage sets these to the free width and height, maxSize and availableHeight. Saving
         * with a frame limits the frame's scale to them.
         */
        public float frameWidth;
        public float frameHeight;
        // Image bounds mapped by the image matrix
        public RectF cropRect;
        public RectF clipBounds;
        // Array to save the mask center point coordinates
        public float[] maskCenter;
        // Layer bounds used when drawing the mask
        public RectF maskRect;
        public boolean isEnabled;
        // Array to save the image center point coordinates
        public float[] imageCenterArray;
        // PointF of the image center point
        public PointF imageCenterPoint;
        public Path verticalGuidePath;
        public Path horizontalGuidePath;
        /**
         * Tolerance in degrees, set to 4 in the constructor. Within it, a quarter turn shows the
         * guides, and a snapped angle holds.
         */
        public float snapTolerance;
        // Dashed paint for the guide lines
        public Paint guidePaint;

        public RotationGestureDetector rotationDetector;
        public float cropWidth = 0;
        public float cropHeight = 0;
        public int pointerCount = 0;

        /**
         * Builds the paints, guide paths and gesture detectors, lays out the photo and sizes the
         * dashed guide paint from the screen width. originalBitmap must be set, because
         * layoutImage and the bitmap size fields read it.
         */
        public ImageEditView(Context context) {
            super(context);
            cropRect = new RectF();

            clipBounds = new RectF();
            activePointerId = -1;
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);

            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);

            // SRC_IN keeps the photo only where the mask has already drawn inside the saved layer.
            maskPaint
                    .setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            maskCenter = new float[2];

            maskRect = new RectF();
            isEnabled = true;

            drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);

            imageCenterArray = new float[2];

            imageCenterPoint = new PointF();

            verticalGuidePath = new Path();

            horizontalGuidePath = new Path();

            showGuides = false;

            frameBounds = new RectF();
            rotationAngle = 0;
            snapTolerance = 4.0F;

            guidePaint = new Paint();

            savedMatrix = new Matrix();
            verticalGuide = new Path();
            horizontalGuide = new Path();
            viewportWidth = viewWidth;

            updateViewSize();

            layoutImage();

            scaleDetector = new ScaleGestureDetector(context,
                    new ScaleListener());
            gestureDetector = new GestureDetector(context,
                    new PanGestureListener());

            bitmapWidth = originalBitmap.getWidth();
            bitmapHeight = originalBitmap.getHeight();
            rotationDetector = new RotationGestureDetector(rotationListener);
            // The rotation detector is also the handler that onTouchEvent feeds whenever the whole
            // photo is not in view.
            touchHandler = rotationDetector;
            frameBounds.set(0.0F, 0.0F, bitmapWidth, bitmapHeight);
            // The dashed Paint to draw the guide lines
            float lineWidth = viewWidth / 40.0F;
            lineWidth = lineWidth > 0 ? lineWidth : 5;
            // The stroke width is one sixth of the dash length.
            float intervals = lineWidth / 6;
            intervals = intervals > 0 ? intervals : 5;
            guidePaint.setStrokeWidth(intervals);
            guidePaint.setPathEffect(new DashPathEffect(new float[] {
                lineWidth, lineWidth
            }, 0f));
            guidePaint.setStyle(android.graphics.Paint.Style.STROKE);
            updateGuides();
        }

        /**
         * Called after every matrix change so that the crop bounds and the stickers follow the
         * photo.
         */
        public final void updateCropRect() {
            // Map the image bounds by the image matrix
            cropRect.set(0.0F, 0.0F, originalBitmap.getWidth(),
                    originalBitmap.getHeight());
            imageMatrix.mapRect(cropRect);
            clipBounds.set(0.0F, 0.0F, originalBitmap.getWidth(),
                    originalBitmap.getHeight());
            // refresh the stickers with the transform of the image
            applyMatrixToStickers(getTransformMatrix());
        }

        /**
         * Draw the image, masked by the selected frame if there is one
         * 
         * @param canvas To be drawn
         */
        public final void drawContent(Canvas canvas) {

            // Draw the bitmap when used the static frames
            if (currentFrameIndex != -1) {
                // Draw the image into the mask with the SRC_IN Xfermode
                maskRect.set(0.0F, 0.0F, viewWidth, viewHeight);

                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // The separate layer confines SRC_IN to the mask and photo. Without it, the
                    // Xfermode would also cut away what is already on the canvas.
                    int saved = canvas.saveLayer(maskRect, null,
                            Canvas.ALL_SAVE_FLAG);
                    // Draw the mask
                    canvas.drawBitmap(maskBitmap, frameMatrix, drawPaint);

                    // Draw the image
                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        canvas
                                .drawBitmap(
                                        baseBitmap != null
                                                && !baseBitmap.isRecycled()
                                                && (bitmapMode == 0 || bitmapMode == 2) ? baseBitmap
                                                : originalBitmap, imageMatrix,
                                        maskPaint);
                    }
                    canvas.restoreToCount(saved);
                }
                if (frameBitmap != null && !frameBitmap.isRecycled()) {
                    // The frame overlay is drawn on top of the masked photo with baseMatrix.
                    canvas.drawBitmap(frameBitmap, baseMatrix, bitmapPaint);
                }
            } else {
                // No static frame, only draw the image
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    canvas
                            .drawBitmap(
                                    baseBitmap != null
                                            && !baseBitmap.isRecycled()
                                            && (bitmapMode == 0 || bitmapMode == 2) ? baseBitmap
                                            : originalBitmap, imageMatrix,
                                    bitmapPaint);
                }
            }
            // The guide paths are held in image coordinates and transformed by imageMatrix on each
            // draw, so they turn with the image. verticalGuidePath and horizontalGuidePath are reused as
            // targets.
            if (showGuides) {
                verticalGuide.transform(imageMatrix, verticalGuidePath);
                horizontalGuide.transform(imageMatrix, horizontalGuidePath);
                canvas.drawPath(verticalGuidePath, guidePaint);
                canvas.drawPath(horizontalGuidePath, guidePaint);
            }
        }

        /**
         * Returns a shared PointF, which the next call overwrites.
         */
        public PointF getCenterOfImage() {
            if (imageCenterPoint == null) {
                imageCenterPoint = new PointF();
            }
            if (imageCenterArray == null) {
                imageCenterArray = new float[2];
            }
            imageCenterArray[0] = bitmapWidth / 2.0F;
            imageCenterArray[1] = bitmapHeight / 2.0F;
            imageMatrix.mapPoints(imageCenterArray);
            imageCenterPoint.set(imageCenterArray[0], imageCenterArray[1]);
            return imageCenterPoint;
        }

        /**
         * Get the center point of the mask image
         * 
         * @return the center point mapped by the frame matrix
         */
        public float[] getCenterOfMask() {
            // Like getCenterOfImage, this returns a shared array, and maskBitmap must be set.
            maskCenter[0] = maskBitmap.getWidth() / 2.0F;
            maskCenter[1] = maskBitmap.getHeight() / 2.0F;
            frameMatrix.mapPoints(maskCenter);
            return maskCenter;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        /**
         * Converts atan2(skewX, scaleX) from radians to degrees and rounds it. Example: a 90
         * degree turn has scaleX 0 and skewX -1, which gives -90.
         */
        public float getRotation(Matrix matrix) {
            float values[] = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float skewX = values[Matrix.MSKEW_X];
            return Math.round(Math.atan2(skewX, scaleX) * 57.295779513082323D);
        }

        /**
         * Whether the bitmap, scaled to the available width, fits in the
         * content height
         * 
         * @param bitmap for test
         * @return true if the scaled bitmap height is no more than the content height
         */
        public boolean isWideImage(Bitmap bitmap) {
            // Worked example: viewportWidth 1080 and a 2000x1000 bitmap give a rate of 0.54 and a
            // height of 540. That fits a contentHeight of 1500, so the result is true.
            float heightRate = viewportWidth / bitmap.getWidth();

            return contentHeight >= bitmap.getHeight() * heightRate;
        }

        /**
         * Returns to the matrix stored by saveMatrix, which myClickHandler records when the
         * sticker page opens.
         */
        public void restoreMatrix() {
            imageMatrix.set(savedMatrix);
            updateCropRect();
            invalidate();
        }

        /**
         * Bakes the matrix into a new photo bitmap and passes it to replaceEditorView, which
         * builds a new canvas view; this instance is then discarded.
         */
        public void applyMatrix(Matrix matrix) {
            Bitmap transformed = Bitmap.createBitmap(originalBitmap, 0, 0,
                    originalBitmap.getWidth(), originalBitmap.getHeight(),
                    matrix, true);
            setPreviewBitmap(FrameEditorActivity.this, transformed);
        }

        /**
         * Save the rendered Bitmap to the external storage and return its path
         */
        public final String saveToFile() {

            // The largest side of the output Bitmap
            int saveWidth = ViewUtils.getOutputSize(
                    appContext, maxBitmapSize);

            // The longest side of the on-screen content becomes saveWidth. Without a frame, the
            // size comes from the fitted photo; with one, from the fitted frame. The canvas is
            // translated by the content offsets and scaled, then the photo, image stickers, text
            // and watermark text are drawn. The file is PNG if either paint is translucent,
            // otherwise JPEG at quality 90.
            float scaleRate = 0;
            float offsetx = 0;
            float offsety = 0;
            float scaledWidth = 0;
            float scaledHeight = 0;
            Bitmap finalBitmap;
            Canvas canvas;
            Matrix matrix;

            // Draw the image alone if no frame is chosen
            if (currentFrameIndex == -1) {

                float scaledWidthTemp = originalBitmap.getWidth();
                float scaledHeightTemp = originalBitmap.getHeight();

                // The most appropriate scale rate is the width scaleRate or the
                // height
                float finalScaleRate = 0f;
                // With no frame, a tall image is fitted to contentHeight and centered
                // horizontally. A wide image is fitted to viewportWidth, and offsetx is derived
                // from frameWidth.
                if (!isWideImage(originalBitmap)) {
                    finalScaleRate = contentHeight
                            / originalBitmap.getHeight();
                    offsetx = viewWidth / 2.0F
                            - originalBitmap.getWidth() * finalScaleRate / 2.0F;

                } else {
                    finalScaleRate = viewportWidth
                            / originalBitmap.getWidth();

                    offsetx = (int) ((viewWidth - frameWidth) / 2.0F);

                }
                offsety = (viewHeight +  getAdHeight(FrameEditorActivity.this)) / 2.0F
                        - originalBitmap.getHeight()
                                * finalScaleRate / 2.0F;
                // Get the scale rate between the showing Bitmap and the output
                // Bitmap
                scaledWidth = (int) (scaledWidthTemp * finalScaleRate);
                scaledHeight = (int) (scaledHeightTemp * finalScaleRate);
                // Example: saveWidth 1280 and a fitted photo of 1000x540 give a scaleRate of 1.28
                // and an output of 1280x691.
                scaleRate = saveWidth
                        / (float) Math.max(scaledHeight, scaledWidth);
                int newSmallerWidth = (int) (scaledWidth * scaleRate);
                int newSmallerHeight = (int) (scaledHeight * scaleRate);

                // Fall back to the showing size if the scaled size is 0
                finalBitmap = Bitmap.createBitmap(
                        newSmallerWidth > 0 ? newSmallerWidth : (int) scaledWidth,
                        newSmallerHeight > 0 ? newSmallerHeight
                                : (int) scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(finalBitmap);
                matrix = new Matrix();

            } else {
                // Use the size of the frame overlay
                offsetx = offsetX;
                offsety = offsetY;
                scaledWidth = frameBitmap.getWidth();
                scaledHeight = frameBitmap.getHeight();

                float finalScaleRate = 0;
                if (isWideImage(frameBitmap)) {

                    finalScaleRate = Math.min(frameWidth / scaledWidth,
                            frameHeight / scaledHeight);
                } else {
                    finalScaleRate = fitScale;
                }
                // Get the scale rate between the showing Bitmap and the output
                // Bitmap
                int showW = (int) (scaledWidth * finalScaleRate);
                int showH = (int) (scaledHeight * finalScaleRate);
                scaleRate = saveWidth
                        / (float) Math.max(showH, showW);
                int newSmallerWidth = (int) (showW * scaleRate);
                int newSmallerHeight = (int) (showH * scaleRate);

                // Fall back to the showing size if the scaled size is 0
                finalBitmap = Bitmap.createBitmap(
                        newSmallerWidth > 0 ? newSmallerWidth : showW,
                        newSmallerHeight > 0 ? newSmallerHeight : showH,
                        Bitmap.Config.ARGB_8888);
                canvas = new Canvas(finalBitmap);
                matrix = new Matrix();

            }
            matrix.reset();
            // Map the crop image RectF to the final Bitmap's location
            matrix.postTranslate(-offsetx, -offsety);

            matrix.postScale(scaleRate, scaleRate);
            canvas.setMatrix(matrix);
            // The on-screen drawing is reused so the saved image matches the view. The guide lines
            // are also drawn if showGuides is true at that moment.
            drawContent(canvas);
            canvas.save();
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                Matrix stickerMatrix = new Matrix();
                View childView = stickerContainer.getChildAt(i);
                if (childView instanceof SavedSticker) {
                    SavedSticker savedSticker = (SavedSticker) childView;
                    StickerData stickerData = savedSticker
                            .getStickerData();
                    // Each sticker's own screen matrix gets the same offset and scale as the
                    // photo, so it lands in place on the output.
                    stickerMatrix.set(stickerData.getCanvasMatrix());
                    stickerMatrix.postTranslate(-offsetx, -offsety);

                    stickerMatrix.postScale(scaleRate, scaleRate);
                    canvas.setMatrix(stickerMatrix);

                    Bitmap stickerBitmap = savedSticker
                            .getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        canvas.drawBitmap(stickerBitmap, stickerData.left,
                                stickerData.top, savedSticker.stickerPaint);
                    }
                } else if (childView instanceof TextDecorateView) {
                    
                    TextStickerModel textData = ((TextDecorateView) childView)
                            .getTextData();
                    // A frozen text keeps the identity matrix, so only the offset and scale apply
                    // to it.
                    if (!textData.isFrozen()) {
                        stickerMatrix.set(textData.getCanvasMatrix());
                    }
                    stickerMatrix.postTranslate(-offsetx, -offsety);
                    stickerMatrix.postScale(scaleRate, scaleRate);
                    canvas.setMatrix(stickerMatrix);
                    DecorateManager.drawText(
                            canvas, textData, viewWidth);
                }
            }
            canvas.restore();
            // After restore, the canvas uses the offset and scale matrix again, so the watermark's
            // screen position is mapped like the photo.
            if(getWaterMarkView(FrameEditorActivity.this) != null && !getWaterMarkView(FrameEditorActivity.this).isWaterMarkRemoved()) {
                canvas.drawText(getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(), getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(), getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(), getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }

            // Save as PNG if a paint is translucent, else as JPEG
            int keepAlpha = 0;
            // Either paint below full opacity means the output has transparent areas; PNG keeps
            // them and JPEG would not.
            if (canvasView.bitmapPaint.getAlpha() < 255
                    || canvasView.drawPaint.getAlpha() < 255) {
                keepAlpha = 1;
            }
            // The file name is the current time in milliseconds, placed under the app directory
            // string on external storage.
            String path = Environment.getExternalStorageDirectory().toString()
                    + getString(beautyrooom.filtersforselfie.sweet.face.camera.R.string.directory)
                    + String.valueOf(System.currentTimeMillis())
                    + (keepAlpha != 0 ? ".png" : ".jpg");
            File outputFile = new File(path);
            outputFile.getParentFile().mkdirs();
            // On a write failure the stack trace is printed and null is returned, so the
            // return value shows whether the file was written.
            try {
                OutputStream outputStream = new FileOutputStream(path);
                try {
                    if (keepAlpha != 0) {
                        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    } else {
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } catch (FileNotFoundException notFoundException) {
                notFoundException.printStackTrace();
                path = null;
            } catch (IOException ioException) {
                ioException.printStackTrace();
                path = null;
            }
            // finalBitmap is recycled once written; only the path is returned.
            finalBitmap.recycle();
            return path;
        }

        /**
         * Render the image and its stickers into a new Bitmap
         * 
         * @return The rendered Bitmap
         */
        public Bitmap renderBitmap() {

            // The largest side of the output Bitmap
            int saveWidth = ViewUtils.getOutputSize(
                    appContext, maxBitmapSize);
            // Sizes and draws like saveToFile but returns the bitmap without writing it. It draws
            // only the frame, the photo and the image stickers, without text or the watermark.
            float scaleRate = 0;
            float offsetx = 0;
            float offsety = 0;
            float scaledWidth = 0;
            float scaledHeight = 0;
            Bitmap finalBitmap;
            Canvas canvas;
            Matrix matrix;

            // Draw the image alone if no frame is chosen
            if (currentFrameIndex == -1) {
                float scaledWidthTemp = originalBitmap.getWidth();
                float scaledHeightTemp = originalBitmap.getHeight();
                float finalScaleRate = 0f;
                if (!isWideImage(originalBitmap)) {
                    finalScaleRate = contentHeight
                            / originalBitmap.getHeight();
                    offsetx = viewWidth / 2.0F
                            - originalBitmap.getWidth() * finalScaleRate / 2.0F;

                } else {
                    finalScaleRate = viewportWidth
                            / originalBitmap.getWidth();

                    offsetx = (int) ((viewWidth - frameWidth) / 2.0F);

                }
                offsety = (viewHeight + getAdHeight(FrameEditorActivity.this)) / 2.0F
                        - originalBitmap.getHeight()
                                * finalScaleRate / 2.0F;
                // Get the scale rate between the showing Bitmap and the output
                // Bitmap
                scaledWidth = (int) (scaledWidthTemp * finalScaleRate);
                scaledHeight = (int) (scaledHeightTemp * finalScaleRate);
                scaleRate = saveWidth
                        / (float) Math.max(scaledHeight, scaledWidth);
                int newSmallerWidth = (int) (scaledWidth * scaleRate);
                int newSmallerHeight = (int) (scaledHeight * scaleRate);

                // Fall back to the showing size if the scaled size is 0
                finalBitmap = Bitmap.createBitmap(
                        newSmallerWidth > 0 ? newSmallerWidth
                                : (int) scaledWidth,
                        newSmallerHeight > 0 ? newSmallerHeight
                                : (int) scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(finalBitmap);
                matrix = new Matrix();

            } else {
                // Use the size of the frame overlay
                offsetx = offsetX;
                offsety = offsetY;
                scaledWidth = frameBitmap.getWidth();
                scaledHeight = frameBitmap.getHeight();
                // The most appropriate scale rate is the width scaleRate or the
                // height scaleRate
                float finalScaleRate = 0;
                if (isWideImage(frameBitmap)) {

                    finalScaleRate = Math.min(frameWidth / scaledWidth,
                            frameHeight / scaledHeight);
                } else {
                    finalScaleRate = fitScale;
                }
                // Get the scale rate between the showing Bitmap and the output
                // Bitmap
                int showW = (int) (scaledWidth * finalScaleRate);
                int showH = (int) (scaledHeight * finalScaleRate);
                scaleRate = saveWidth
                        / (float) Math.max(showH, showW);
                int newSmallerWidth = (int) (showW * scaleRate);
                int newSmallerHeight = (int) (showH * scaleRate);

                // Fall back to the showing size if the scaled size is 0
                finalBitmap = Bitmap.createBitmap(
                        newSmallerWidth > 0 ? newSmallerWidth : showW,
                        newSmallerHeight > 0 ? newSmallerHeight : showH,
                        Bitmap.Config.ARGB_8888);
                canvas = new Canvas(finalBitmap);
                matrix = new Matrix();

            }
            matrix.reset();
            // Map the crop image RectF to the final Bitmap's location
            matrix.postTranslate(-offsetx, -offsety);

            matrix.postScale(scaleRate, scaleRate);
            canvas.setMatrix(matrix);
            drawContent(canvas);
            canvas.save();
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View childView = stickerContainer.getChildAt(i);
                if (childView instanceof SavedSticker) {
                    Matrix stickerMatrix = new Matrix();
                    SavedSticker savedSticker = (SavedSticker) childView;
                    StickerData stickerData = savedSticker
                            .getStickerData();
                    stickerMatrix.set(stickerData.getCanvasMatrix());
                    stickerMatrix.postTranslate(-offsetx, -offsety);

                    stickerMatrix.postScale(scaleRate, scaleRate);
                    canvas.setMatrix(stickerMatrix);

                    Bitmap stickerBitmap = savedSticker
                            .getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        canvas.drawBitmap(stickerBitmap, stickerData.left,
                                stickerData.top, savedSticker.stickerPaint);
                    }
                }
            }
            canvas.restore();

            return finalBitmap;
        }

        /**
         * Passed to ViewUtils.getOutputSize, which gives the longest side of the output.
         */
        public int maxBitmapSize = 1280;

        public int blurLevel = 0;
        public int rotationDegrees = 0;

        /**
         * maskPaint composites the photo into the mask. drawPaint draws the mask and is faded by
         * the background bar. bitmapPaint draws the photo or frame and is faded by the foreground
         * bar.
         */
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        public Path verticalGuide = new Path();
        public Path horizontalGuide = new Path();
        public Path touchPath = new Path();
        public RectF frameBounds = new RectF();
        public RectF sourceRect = new RectF();
        public RectF targetRect = new RectF();
        public PointF imageCenter = new PointF();

        /**
         * Stores a new DecorateItem built from the given one. replaceEditorView and cropBitmap
         * reapply it to the filter.
         */
        public void setFrameCopy(DecorateItem copy) {
            FrameEditorActivity.setDecorateItem(FrameEditorActivity.this, new DecorateItem(copy));
        }

        /**
         * A negative level becomes 0. The blur is recomputed from the original photo only when the
         * level changes, and the result becomes baseBitmap.
         */
        public void setBlurBitmap(int blurLevel) {
            if (blurLevel < 0) {
                blurLevel = 0;
            }
            if (this.blurLevel != blurLevel) {
                baseBitmap = BlurFragment.blurBitmap(originalBitmap, blurLevel);
                this.blurLevel = blurLevel;

                postInvalidate();
            }
        }

        /**
         * Makes bitmap the photo, restarts the filter preview on it and lays it out again.
         * baseBitmap is kept.
         */
        public void setDispersionBitmap(Bitmap bitmap) {
            originalBitmap = bitmap;
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(originalBitmap);
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).startPreviewTask();
            bitmapHeight = originalBitmap.getHeight();
            bitmapWidth = originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setBrushesBitmap(Bitmap bitmap) {
            originalBitmap = bitmap;
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(originalBitmap);
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).startPreviewTask();
            bitmapHeight = originalBitmap.getHeight();
            bitmapWidth = originalBitmap.getWidth();
            setScaleMatrix(0);
        }


        /**
         * The apply callbacks of the tool fragments call this. The result becomes the photo, the
         * edited copy is dropped, the filter fragment gets the new source and the view lays out
         * again through setScaleMatrix(0).
         */
        public void setBlurEraserBitmap(Bitmap bitmap) {
            baseBitmap = null;
            originalBitmap = bitmap;
            FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(originalBitmap);
            bitmapHeight = originalBitmap.getHeight();
            bitmapWidth = originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        public float viewportWidth, viewportHeight, maxSize;
        public float availableHeight, imageScale, imageLeft, imageTop;

        // 0 lays the image out again, 1 fits it into the frame, 2 and 3 rotate, 4 and 5 flip
        public void setScaleMatrix(int mode) {
            getCenterOfImage();

            Matrix matrix = new Matrix();
            if (mode == 0) {
                if (FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).rotate(rotationDegrees);
                }
                layoutImage();
                // The watermark refreshes after the layout change. getWaterMarkView must return a
                // view at this point.
                FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).refresh();
            } else if (mode == 1) {
                // Mode 1 fits imageMatrix so the photo covers the viewport at the mask's
                // proportions; it needs maskBitmap.
                fitMatrixToView(imageMatrix, maskBitmap.getWidth(), maskBitmap.getHeight());
            } else if (mode == 3) {
                // rotationDegrees gathers ±90 per turn. Mode 0 rotates the current sticker by its
                // value, undoing the sticker's opposite turns, and layoutImage sets it back to 0.
                // Example: two mode 2 turns give 180, then mode 0 calls rotate(180).
                rotationDegrees -= 90;
                matrix.postRotate(-90.0F, originalBitmap.getWidth() / 2.0F,
                        originalBitmap.getHeight() / 2.0F);
                applyMatrix(matrix);

                if (FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).rotate(90.0F);
                }
            } else if (mode == 2) {
                rotationDegrees += 90;
                matrix.postRotate(90.0F, originalBitmap.getWidth() / 2.0F,
                        originalBitmap.getHeight() / 2.0F);
                applyMatrix(matrix);

                if (FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).rotate(-90.0F);
                }
            } else if (mode == 4) {
                matrix.postScale(-1.0F, 1.0F, originalBitmap.getWidth() / 2.0F,
                        originalBitmap.getHeight() / 2.0F);
                applyMatrix(matrix);
                if (FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).flip();
                }
            } else if (mode == 5) {
                matrix.postScale(1.0F, -1.0F, originalBitmap.getWidth() / 2.0F,
                        originalBitmap.getHeight() / 2.0F);
                applyMatrix(matrix);
                if (FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).flip();
                }
            }
            // Stickers follow the new photo matrix whatever the mode.
            applyMatrixToStickers(getTransformMatrix());
            postInvalidate();

        }


        public float bitmapWidth, bitmapHeight;
        /**
         * Coordinates are photo pixels. The right and bottom edges are clamped to the bitmap size,
         * and a crop with no width or height is ignored. Example: 100,50 to 900,2000 on an
         * 800x1200 photo gives a 700x1150 crop starting at 100,50.
         */
        public void cropBitmap(int startX, int startY, int endX, int endY) {
            Bitmap source = originalBitmap;
            endX = (int) (endX > bitmapWidth ? bitmapWidth : endX);
            endY = (int) (endY > bitmapHeight ? bitmapHeight : endY);
            int width = endX - startX;
            if (width > 0) {
                int height = endY - startY;
                if (height > 0) {

                    originalBitmap = Bitmap.createBitmap(source, startX, startY, width, height);
                    baseBitmap = originalBitmap;

                    FrameEditorActivity.getFilterFragment(FrameEditorActivity.this).setSourceBitmap(originalBitmap);
                    if (FrameEditorActivity.getDecorateItem(FrameEditorActivity.this).offsetX != 0
                            || FrameEditorActivity.getDecorateItem(FrameEditorActivity.this).offsetY != 0) {
                        FrameEditorActivity.getFilterFragment(FrameEditorActivity.this)
                                .applyParams(FrameEditorActivity.getDecorateItem(FrameEditorActivity.this));
                    }
                    FrameEditorActivity.getFilterFragment(FrameEditorActivity.this)
                            .applyFilterAt(FrameEditorActivity.getSelectedPosition(FrameEditorActivity.this),
                                    FrameEditorActivity.getDecorateItem(FrameEditorActivity.this));
                    canvasView.bitmapPaint.setAlpha(FrameEditorActivity.getAlpha(FrameEditorActivity.this));
                    // The old photo is recycled unless createBitmap returned the same object.
                    if (source != originalBitmap) {
                        source.recycle();
                    }
                    bitmapHeight = originalBitmap.getHeight();
                    bitmapWidth = originalBitmap.getWidth();
                    frameBounds.set(0.0F, 0.0F, bitmapWidth, bitmapHeight);
                    updateViewSize();
                    updateGuides();
                    // setScaleMatrix(0) lays out the cropped photo and refreshes the watermark.
                    setScaleMatrix(0);
                }
            }
        }

        public RectF imageRect = new RectF();

        // Fits the photo (and the frame mask, if one is chosen) into the free area of the screen
        public void layoutImage() {
            if (originalBitmap != null) {
                updateViewSize();
                rotationDegrees = 0;
                maxSize = viewWidth;

                float frameWidth;
                Bitmap frameSource;
                if (maskBitmap == null) {
                    frameWidth = originalBitmap.getWidth();
                    frameSource = originalBitmap;
                } else {
                    frameWidth = maskBitmap.getWidth();
                    frameSource = maskBitmap;
                }
                float frameHeight = frameSource.getHeight();
                float sourceWidth = originalBitmap.getWidth();
                float sourceHeight = originalBitmap.getHeight();
                // coverScale is the larger of the two ratios, so the photo covers the frame in
                // both directions. Example: a 1000x1000 frame over a 2000x1000 photo gives
                // max(0.5, 1.0) = 1.0.
                float coverScale = Math.max(frameWidth / sourceWidth, frameHeight / sourceHeight);

                // Until the footer has been measured, header_height stands in for its height.
                float bottomSpace = FrameEditorActivity.getFooterHeight(FrameEditorActivity.this) == 0
                        ? getResources()
                        .getDimension(beautyrooom.filtersforselfie.sweet.face.camera.R.dimen.header_height)
                        : FrameEditorActivity.getFooterHeight(FrameEditorActivity.this);
                // The free height is the screen height minus the padding, the banner, the header
                // and the footer.
                availableHeight = viewHeight - getResources()
                        .getDimension(beautyrooom.filtersforselfie.sweet.face.camera.R.dimen.frame_editor_padding_bitmap)
                        - FrameEditorActivity.getAdHeight(FrameEditorActivity.this) - getResources()
                        .getDimension(beautyrooom.filtersforselfie.sweet.face.camera.R.dimen.header_height) - bottomSpace;
                // isWideImage and the save fit the picture into the same free area.
                contentHeight = availableHeight;
                ImageEditView.this.frameWidth = maxSize;
                ImageEditView.this.frameHeight = availableHeight;

                boolean isWide;
                int fitWidth;
                Bitmap fitSource;
                if (frameBitmap == null) {
                    isWide = isWideImage(originalBitmap);
                    fitWidth = originalBitmap.getWidth();
                    fitSource = originalBitmap;
                } else {
                    isWide = isWideImage(frameBitmap);
                    fitWidth = frameBitmap.getWidth();
                    fitSource = frameBitmap;
                }
                int fitHeight = fitSource.getHeight();

                // Wide content is fitted to the screen width; tall content is fitted to the free
                // height and centred horizontally. Either way, it is centred vertically below the
                // banner.
                if (isWide) {
                    fitScale = maxSize / fitWidth;
                    offsetX = (int) ((viewWidth - viewportWidth) / 2.0F);
                } else {
                    fitScale = availableHeight / fitHeight;
                    offsetX = viewWidth / 2.0F - fitWidth * fitScale / 2.0F;
                }
                offsetY = (viewHeight + FrameEditorActivity.getAdHeight(FrameEditorActivity.this)) / 2.0F
                        - fitHeight * fitScale / 2.0F;

                if (currentFrameIndex == -1) {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageMatrix.reset();
                    if (isWideImage(originalBitmap)) {
                        imageScale = maxSize / originalBitmap.getWidth();
                        imageLeft = (int) ((viewWidth - viewportWidth) / 2.0F);
                    } else {
                        imageScale = availableHeight / originalBitmap.getHeight();
                        imageLeft = viewWidth / 2.0F - originalBitmap.getWidth()
                                * imageScale / 2.0F;
                    }
                    imageTop = (viewHeight + FrameEditorActivity.getAdHeight(FrameEditorActivity.this)) / 2.0F
                            - originalBitmap.getHeight() * imageScale / 2.0F;
                    imageMatrix.postScale(imageScale, imageScale);
                    imageMatrix.postTranslate(imageLeft, imageTop);
                } else {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    // With a frame, the photo first covers the frame, then takes the frame's fit
                    // scale and offsets plus the centring offsets below.
                    imageScale = fitScale;
                    imageMatrix.reset();
                    imageMatrix.postScale(coverScale, coverScale);
                }
                // centre the covering photo inside the frame
                float coverOffsetX = -(sourceWidth * coverScale - frameWidth) / 2.0F;
                float coverOffsetY = -(coverScale * sourceHeight - frameHeight) / 2.0F;
                baseMatrix = new Matrix();
                baseMatrix.reset();
                baseMatrix.postScale(fitScale, fitScale);
                baseMatrix.postTranslate(offsetX, offsetY);
                frameMatrix = new Matrix();
                frameMatrix.reset();
                frameMatrix.postScale(fitScale, fitScale);
                if (currentFrameIndex != -1) {
                    imageMatrix.postScale(fitScale, fitScale);
                }
                frameMatrix.postTranslate(offsetX, offsetY);
                if (currentFrameIndex != -1) {
                    imageMatrix.postTranslate(offsetX + coverOffsetX, offsetY + coverOffsetY);
                    // imageRect is the on-screen bounds of the mask. onTouchEvent uses it to start
                    // drags only inside the frame.
                    imageRect.set(0.0F, 0.0F, maskBitmap.getWidth(), maskBitmap.getHeight());
                    frameMatrix.mapRect(imageRect);
                }
                applyMatrixToStickers(getTransformMatrix());
            }
        }



        /**
         * Set on each ACTION_DOWN. Moves are ignored while the touch started outside imageRect.
         */
        public boolean outsideFrame = true;

        public int activePointerId = -1;

        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public RotationGestureDetector touchHandler;

        public float focusX = 0.0F, focusY = 0.0F;
        public float zoomLimit = 4.0F;

        public class ScaleListener extends
                ScaleGestureDetector.SimpleOnScaleGestureListener {

            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // With the whole photo in view and in editor mode, scaling pivots on the two-finger
                // midpoint kept by onTouchEvent. Otherwise it pivots on the mask centre, with the
                // factor held to 0.1..5. Example: 6.0 becomes 5.0.
                if (FrameEditorActivity.isWholePhotoVisible(FrameEditorActivity.this)
                        && FrameEditorActivity.isEditorMode(FrameEditorActivity.this)) {
                    imageMatrix.postScale(scaleFactor, scaleFactor,
                            ImageEditView.this.focusX, ImageEditView.this.focusY);
                } else {
                    if (detector.isInProgress()) {
                        float[] center = getCenterOfMask();
                        float clamp = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                        imageMatrix.postScale(clamp, clamp, center[0], center[1]);
                    } else {
                        float[] center = getCenterOfMask();
                        float clamp = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                        imageMatrix.postScale(clamp, clamp, center[0], center[1]);
                    }
                }

                ImageEditView.this.updateCropRect();
                invalidate();
                return true;
            }


        }

        public float lastTouchX, lastTouchY;

        public float rotationAngle = 0.0F;
        public boolean showGuides = false;

        /**
         * Feeds every event to the scale and pan detectors. With the whole photo visible in editor
         * mode, it only tracks the two-finger midpoint for scaling. Otherwise the rotation
         * detector sees the event and, when a frame is set, a one-finger drag moves the photo.
         * Stickers are then moved to match.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            if (FrameEditorActivity.isWholePhotoVisible(FrameEditorActivity.this)
                    && FrameEditorActivity.isEditorMode(FrameEditorActivity.this)) {
                if (event.getPointerCount() == 2) {
                    focusX = (event.getX(0) + event.getX(1)) / 2.0F;
                    focusY = (event.getY(0) + event.getY(1)) / 2.0F;
                }
                return true;
            } else {
                touchHandler.handle(event);
                int action = event.getAction();
                if (currentFrameIndex == -1) {
                    // Without a frame, the event is not consumed here and the stickers are not
                    // updated.
                    return false;
                }

                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        final float x = event.getX();
                        final float y = event.getY();
                        lastTouchX = x;
                        lastTouchY = y;
                        activePointerId = event.getPointerId(0);

                        // dragging only starts on the frame itself
                        if (x >= imageRect.left && x <= imageRect.right
                                && y >= imageRect.top && y <= imageRect.bottom) {
                            outsideFrame = false;
                        } else {
                            outsideFrame = true;
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (outsideFrame) {
                            return false;
                        }
                        final int pointerIndex = event
                                .findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);
                        // The photo moves by the difference from the last position of the tracked
                        // pointer, and that position then becomes the new reference.
                        final float dx = x - lastTouchX;
                        final float dy = y - lastTouchY;

                        imageMatrix.postTranslate(dx, dy);
                        updateCropRect();
                        lastTouchX = x;
                        lastTouchY = y;
                        invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN: {
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP: {
                        // Lifting one of two fingers resets rotationAngle to 0, so the next
                        // rotation step is measured from 0.
                        rotationAngle = 0.0F;
                        showGuides = false;

                        // hand the drag over to the pointer that is still down
                        final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int pointerId = event.getPointerId(pointerIndex);
                        if (pointerId == activePointerId) {
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            lastTouchX = event.getX(newPointerIndex);
                            lastTouchY = event.getY(newPointerIndex);
                            activePointerId = event.getPointerId(newPointerIndex);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        activePointerId = -1;
                        showGuides = false;

                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        activePointerId = -1;
                        showGuides = false;

                        break;
                    }
                }
            }

            applyMatrixToStickers(getTransformMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Scales width by height content so it covers the viewport, then centres it on the fit
         * offsets. Example: a 1080x1600 viewport and a 1000x1000 mask give a scale of 1.6.
         */
        public void fitMatrixToView(Matrix matrix, float width, float height) {
            matrix.reset();
            float matchScale = Math.max(viewportWidth / width, viewportHeight / height);
            float posX = offsetX + (viewportWidth - width * matchScale) / 2.0f;
            float posY = offsetY + (viewportHeight - height * matchScale) / 2.0f;
            matrix.postScale(matchScale, matchScale);
            matrix.postTranslate(posX, posY);
        }

        /**
         * The viewport is the full width and the screen height minus reservedHeight. The guides
         * are rebuilt for the current bitmap size.
         */
        public void updateViewSize() {
            viewportWidth = viewWidth;
            viewportHeight = viewHeight - reservedHeight;
            updateGuides();
        }

        /**
         * The guides are one vertical and one horizontal line through the photo's centre, each
         * overhanging the edges by a fifth. Example: a 1000x500 photo gets a vertical line at x
         * 500 from y -100 to 600.
         */
        public final void updateGuides() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(bitmapWidth / 2.0F, -bitmapHeight / 5.0F);
            verticalGuide.lineTo(bitmapWidth / 2.0F, bitmapHeight * 6.0F / 5.0F);
            horizontalGuide.moveTo(-bitmapWidth / 5.0F, bitmapHeight / 2.0F);
            horizontalGuide.lineTo(bitmapWidth * 6.0F / 5.0F, bitmapHeight / 2.0F);
        }

        /**
         * Records the current photo matrix for restoreMatrix.
         */
        public void saveMatrix() {
            savedMatrix.set(imageMatrix);
        }

        public Matrix savedMatrix = new Matrix();

        /**
         * Fits the photo again around the frame and mask just set or cleared.
         */
        public void refreshFrame() {
            layoutImage();
        }

        /**
         * Ends the touch in progress: the guide lines go and the next gesture starts afresh.
         */
        public void clearSelection() {
            showGuides = false;
            outsideFrame = true;
            invalidate();
        }

        /**
         * Leaves sticker editing: any gesture on the photo is dropped as well.
         */
        public void exitEditMode() {
            clearSelection();
            activePointerId = -1;
            rotationAngle = 0.0F;
        }
    }
}
