package com.garreza.photo.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.garreza.photo.widgets.canvas.WaterMarkView;

import app.cut.eraser.BlurFragment;
import app.cut.eraser.BlurHelper;
import app.cut.eraser.CropFragment;
import app.cut.eraser.EffectFragment;
import app.cut.eraser.FilterEditFragment;
import app.cut.eraser.FilterFragment;
import app.cut.eraser.GlitchFragment;
import app.cut.eraser.utils.FrameUtils;
import app.cut.eraser.utils.UriUtils;
import app.cut.eraser.utils.ViewUtils;
import app.cut.eraser.widget.sticker.FrameItem;
import app.cut.eraser.widget.sticker.ItemClickListener;
import app.cut.eraser.widget.sticker.PipView;
import app.cut.eraser.widget.sticker.SavedSticker;
import app.effects.core.data.model.decor.DecorateItem;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Frame editor screen. Tool pages live in a ViewFlipper, and each editing tool is a fragment added
 * to its own overlay container and raised to the front when opened.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemClickListener {
    /**
     * Holds the normal icon for each tool button index, restored when that button loses selection.
     */
    public static final int[] SIZE_PRESETS;
    /**
     * Holds the highlighted icon for each tool button index. Both arrays need an entry for every
     * index that can become selected.
     */
    public static final int[] SPACING_PRESETS;
    public LinearLayout layerListContainer;
    public Bitmap baseBitmap;
    public LinearLayout bottomContainer;
    public int imageOrientation;
    public Bundle mExtras;
    public SeekBar eraserSizeSeekBar;
    public LinearLayoutManager layoutManager;
    public PipView pipView;
    public LinearLayoutManager stickerLayoutManager;
    public SavedSticker stickerView;
    public RecyclerView frameRecyclerView;
    public RelativeLayout adContainer;
    public View noneView;
    public LinearLayout bottomLayout;
    public boolean isBackgroundShop;
    public ImageEditView canvasView;
    public RelativeLayout effectLayout;
    public boolean isPackageOpen;
    public Animation slideInAnimation;
    public SeekBar opacitySeekBar;
    public boolean collageFragmentVisible;
    public Animation slideOutAnimation;
    public boolean hideFrame;
    public Animation fadeInAnimation;
    public View addBackgroundButton;
    public Animation fadeOutAnimation;
    public SeekBar blurSeekBar;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public FrameLayout frameContainer;
    public GlitchFragment glitchFragment;
    public ImageView backFrameButton;
    public ViewFlipper flipper;
    public ImageView backFrameImage;
    public FilterEditFragment activeFragment;
    public FilterFragment filterFragment;
    public EffectFragment adjustFragment;
    public HorizontalScrollView pipFooterScroll;
    public BlurHelper blurHelper;
    public List<FrameItem> patternItems;
    public String selectedImagePath;
    public WaterMarkView waterMarkView;
    public boolean hasPendingChanges;
    public BlurFragment blurFragment;
    public CropFragment cropFragment;
    public int fromFrame;
    public DecorateItem decorateItem;
    public SeekBar focalZoomVerticalBar;
    public LinearLayout fullLayout;
    public int frameSize;
    public TextView titleText;
    public Bitmap originalBitmap;
    public LinearLayout bottomBar;
    public int cropMaxHeight = 4;
    public int cropDefaultScale = 3;
    /**
     * Default 2 means tool fragments start from baseBitmap whenever it is present and not
     * recycled.
     */
    public int bitmapMode = 2;
    public Matrix endMatrix = new Matrix();
    /**
     * Index of the highlighted tool button, or -1 when none is.
     */
    public int alphaValue = -1;
    public boolean blurEnabled = false;
    public boolean actuallyPick = true;
    public List<FrameItem> frameItems = new ArrayList<>();
    public List<FrameItem> frameStickers = new ArrayList<>();
    public ArrayList<View> accessoryViews = new ArrayList<>();

    /**
     * Connects as soon as it is constructed, scans one file once connected, and disconnects when
     * that scan completes.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String mimeType;
        public String filePath;
        public MediaScannerConnection scannerConnection;

        public MediaScanClient(Context ctx, File file, String mimeType) {
            // The path is stored before connect() because the connection completes asynchronously
            // and onMediaScannerConnected reads it.
            filePath = file.getAbsolutePath();
            (scannerConnection = new MediaScannerConnection(ctx, this)).connect();
        }

        @Override
        public void onMediaScannerConnected() {
            scannerConnection.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects once the single scan finishes, so each instance scans exactly one file
            // and then releases the connection.
            scannerConnection.disconnect();
        }
    }

    /**
     * Shows flipper page 0 to 9 and highlights the matching tool button. Pages 0 and 8 always
     * slide in. Page 1 fades in only when coming from page 0. Pages 2 to 7 slide in only when
     * coming from page 9. Page 9 always fades in. Other indices, or a null flipper, do nothing.
     */
    public void showToolPage(int index) {
        if (flipper != null) {
            int currentIndex = flipper.getDisplayedChild();
            if (index == 0) {
                selectToolButton(0);

                // The button is highlighted before this check, so selection is refreshed even when
                // the page is already shown and no animation replays.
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
                // Page 9 has no tool button, so every highlight is cleared.
                selectToolButton(-1);
                if (currentIndex != 9) {
                    setFlipperAnimations(fadeInAnimation, slideOutAnimation);
                    flipper.setDisplayedChild(9);
                }
            }
        }
    }

    /**
     * Each view must not already have a parent, or addView throws IllegalStateException. Calling
     * this twice with the same list therefore fails.
     */
    public final void addAccessoryViews() {
        for (int i = 0; i < accessoryViews.size(); i++) {
            stickerContainer.addView(accessoryViews.get(i));
        }
    }

    /**
     * The intent must carry extras, or getExtras() returns null and this throws. fromFrame
     * defaults to 0 and hideFrame to false.
     */
    public final void readExtras() {
        fromFrame = (mExtras = getIntent().getExtras()).getInt("fromFrame", 0);
        selectedImagePath = mExtras.getString("selectedImagePath");
        mExtras.getInt("MAX_SIZE");
        imageOrientation = mExtras.getInt("orientationImage");
        hideFrame = mExtras.getBoolean("hideFrame", false);
        actuallyPick = true;
    }

    /**
     * Restores the previous button's normal icon and white text, then shows the highlighted icon
     * on the new one. Passing -1 leaves no button highlighted.
     */
    public final void selectToolButton(int index) {
        if (toolButtons == null)
            bindToolButtons();

        int previousIndex = alphaValue;
        if (previousIndex >= 0) {
            Button previousButton = toolButtons[previousIndex];
            previousButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, SIZE_PRESETS[previousIndex]), null, null);
            previousButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        if (index >= 0 && index < SPACING_PRESETS.length) {
            toolButtons[index].setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, SPACING_PRESETS[index]), null, null);
        }
        // The index is stored even when it is out of range. The next call then reads SIZE_PRESETS
        // at that index, so callers must pass -1 or a valid index.
        alphaValue = index;
    }

    /**
     * On first use the fragment is created for oper, which must be non-null, and gets oriBm and
     * overL. On later calls the tagged instance is reused: oper and overL are ignored, the
     * callback is reset to blurListener, and the source bitmap is chosen from baseBitmap or
     * originalBitmap.
     */
    public void showBlurFragment(String oper, Bitmap oriBm, Bitmap overL) {
        ((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
        BlurFragment existingFragment = (BlurFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        this.blurFragment = existingFragment;
        if (existingFragment == null) {
            (this.blurFragment = BlurFragment.newInstance(oper)).setFrameCallback(this.blurListener);
            if (oper.equalsIgnoreCase("eraser_sticker")) {
                this.blurFragment.setStickerView(stickerView);
                this.blurFragment.setOffset(canvasView.getOffsetX(), canvasView.getOffsetY());
                // Replaces the blurListener set just above, so results go to the sticker view
                // instead of the canvas.
                this.blurFragment.setFrameCallback(new BlurFragment.FrameCallback() {
                    @Override
                    public void onBlurApplied(Bitmap snap) {
                        FrameEditorActivity.setShowingSticker(FrameEditorActivity.this, false);
                        FrameEditorActivity.getTextSticker(FrameEditorActivity.this).setBitmapSticker(snap);
                        FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction fragTransaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                        fragTransaction.remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this));
                        // The callback can fire after the activity has saved its state, when a
                        // plain commit() would throw IllegalStateException, so any loss of state
                        // is accepted instead.
                        fragTransaction.commitAllowingStateLoss();
                    }

                    @Override
                    public void onBlurCancelled(boolean isBlur) {
                        FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setSourceBitmap(null);
                        FragmentTransaction fragTransaction = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                        fragTransaction.remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this));
                        fragTransaction.commitAllowingStateLoss();
                    }
                });
            }
            if (overL != null) {
                this.blurFragment.setOverlayBitmap(overL);
            }
            // Only the creation path uses the caller's bitmap as is; the reuse path below picks
            // the bitmap by bitmapMode.
            this.blurFragment.setSourceBitmap(oriBm);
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
     * Returns the EXIF rotation of the image, or 0 for a null uri or when EXIF reading throws
     * IOException.
     */
    public final int getImageRotation(Uri imageUri) {
        if (imageUri != null) {
            String imagePath = UriUtils.getRealPath(this, imageUri);
            try {
                return ViewUtils.getExifRotation(imagePath);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * activeFragment must already be set by showFullFragment. A transaction is committed only when
     * visibility actually changes, but the container is raised on every call.
     */
    public void toggleFullFragment(boolean shouldShow) {
        if (shouldShow && activeFragment.isHidden()) {
            FragmentTransaction ftTransaction = getSupportFragmentManager().beginTransaction();
            ftTransaction.show(activeFragment);
            ftTransaction.commit();
        }

        if (!shouldShow && activeFragment.isVisible()) {
            FragmentTransaction ftTransaction2 = getSupportFragmentManager().beginTransaction();
            ftTransaction2.hide(activeFragment);
            ftTransaction2.commit();
        }

        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * The callback and brush bitmap are reset on every call, and the intent extras are passed as
     * arguments.
     */
    public final void showBrushFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();

        if ((blurHelper = (BlurHelper) getSupportFragmentManager().findFragmentByTag("brushFragment")) == null) {
            blurHelper = BlurHelper.newInstance();
        }
        blurHelper.setBrushCallback(new BlurHelper.BrushCallback() {
            @Override
            public void onBrushApplied(Bitmap snap) {
                // The canvas takes the brushed bitmap before the fragment is removed and the
                // editor is refreshed.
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
        fragTransaction.add(R.id.motion_fragment_container, blurHelper, "brushFragmemt");
        fragTransaction.commit();
    }

    /**
     * Returns false for an empty container. stickerContainer must be non-null, since only
     * deselectStickers checks for null.
     */
    public final boolean hasStickerView() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof SavedSticker) {
                return true;
            }
        }
        return false;
    }

    public final void showStickerHandles() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof SavedSticker) {
                ((SavedSticker) childView).showHandles();
            }
        }
    }

    /**
     * Same reuse pattern as the blur tool, but the bitmap is always chosen by bitmapMode.
     * Arguments are set only when the fragment is first created.
     */
    public void showCropFragment() {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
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

    public final void hideStickerHandles() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childView = stickerContainer.getChildAt(i);
            if (childView instanceof SavedSticker) {
                ((SavedSticker) childView).hideHandles();
            }
        }
    }

    /**
     * Shown before the storage permission is requested.
     */
    public void showStoragePermissionRationale(l.a.b_2 request) {
        // The dialog cannot be cancelled, so the user must choose a button and exactly one of a()
        // or cancel() reaches the request.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        request.a();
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
     * Shares motion_fragment_container with the brush tool.
     */
    public final void showAdjustFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        EffectFragment existingFragment = (EffectFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        this.adjustFragment = existingFragment;
        if (existingFragment == null) {
            (this.adjustFragment = EffectFragment.createInstance()).setEraserListener(this.blurEraserListener);
            if (baseBitmap == null || baseBitmap.isRecycled() || (bitmapMode != 0 && bitmapMode != 2)) {
                this.adjustFragment.setSourceBitmap(originalBitmap);
            } else
                this.adjustFragment.setSourceBitmap(baseBitmap);
            this.adjustFragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.add(R.id.motion_fragment_container, this.adjustFragment, "effect_fragment");
            fragTransaction.commit();
            return;
        }
        existingFragment.setEraserListener(this.blurEraserListener);
        if (baseBitmap == null || baseBitmap.isRecycled() || (bitmapMode != 0 && bitmapMode != 2)) {
            this.adjustFragment.setSourceBitmap(originalBitmap);
        } else
            this.adjustFragment.setSourceBitmap(baseBitmap);
    }

    public final void toggleWaterMark() {
        WaterMarkView markView = this.waterMarkView;
        // hasPendingChanges is only assigned when the view exists. It becomes true when this call
        // is what made the watermark visible, and false when it was already visible.
        if (markView != null && (hasPendingChanges = !markView.isVisible())) {
            this.waterMarkView.show();
        }
    }

    /**
     * The footer first jumps below its own height with no delay, then slides up over 200 ms.
     * Before layout, getHeight() is 0 and nothing moves.
     */
    public final void animateToolsIn() {
        pipFooterScroll.animate().translationY(pipFooterScroll.getHeight()).setDuration(0L).start();
        pipFooterScroll.animate().translationY(0.0F).setDuration(200L).start();
        flipper.animate().translationY(0.0F).setDuration(200L).start();
    }

    /**
     * Builds the filter fragment only once; later calls do nothing. It is attached to this
     * activity here and not through a fragment transaction.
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
                    // postInvalidate can be called from any thread.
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
        // The flipper moves by the footer's height rather than its own, so both views shift by the
        // same distance.
        flipper.animate().translationY(pipFooterScroll.getHeight()).setDuration(200L).start();
    }

    /**
     * Hides the watermark only if toggleWaterMark was the call that showed it.
     */
    public final void hideWaterMark() {
        if (hasPendingChanges) {
            WaterMarkView markView = this.waterMarkView;
            if (markView != null) {
                markView.setVisible(false);
            }
        }
    }

    /**
     * Acts only while activeFragment is null. It reuses the tagged fragment and refreshes its
     * preview, or creates one from the intent extras. Exceptions thrown while committing are
     * ignored.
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

            // Hidden right after being added, so it stays out of view until
            // toggleFullFragment(true) shows it.
            try {
                FragmentTransaction ftTransaction2 = getSupportFragmentManager().beginTransaction();
                ftTransaction2.hide(activeFragment);
                ftTransaction2.commit();
            } catch (Exception e) {
            }

            activeFragment.setCallback(new FilterEditFragment.FilterCallback() {
                @Override
                public void onCancel() {
                    FrameEditorActivity.this.toggleFullFragment(false);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                }

                @Override
                public void onApply(Bitmap baseB, DecorateItem frameC) {
                    FrameEditorActivity activity = FrameEditorActivity.this;
                    activity.baseBitmap = baseB;
                    activity.canvasView.setFrameCopy(frameC);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                    FragmentTransaction ftTransaction2 = FrameEditorActivity.this.getSupportFragmentManager().beginTransaction();
                    ftTransaction2.hide(FrameEditorActivity.getFullFragment(FrameEditorActivity.this));
                    ftTransaction2.commit();
                    FrameEditorActivity.this.canvasView.postInvalidate();
                }

                @Override
                public void onIndexChanged(int index) {
                    FrameEditorActivity.setSelectedPosition(FrameEditorActivity.this, index);
                }
            });
            // runOnUiThread runs the action immediately when already on the UI thread, and
            // otherwise posts it.
            runOnUiThread(() -> bringEffectContainerToFront());
        }
    }

    public final void setupFrameControls() {
        FrameUtils.initialize();
        (addBackgroundButton = findViewById(R.id.btnAddBackground)).setVisibility(View.VISIBLE);
        addBackgroundButton.setOnClickListener(view -> onAddBackgroundClicked(view));
        (backFrameButton = (ImageView) findViewById(R.id.back_frame))
                .setOnClickListener(view -> onBackFrameClicked(view));
        setupPatternList(frameItems = getFrameItems(), true);
    }

    /**
     * Does nothing when the container is null or empty, and skips children that are not stickers.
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
}
