/*
 * Main home screen of a photo editor: it turns taps on the home buttons, the bottom sheet and the
 * shop list into image picks, camera captures or crops, and then starts the matching editor
 * activity with the image path and orientation as extras. A picked image comes back through
 * onActivityResult, which reads its orientation and hands it either to uCrop or to the PhotoPicker
 * callback, whose onSelected chooses the editor by the numeric pendingAction code. Selection
 * fields such as selectedShopItem, selectedStickerName and selectedFrameType are filled before a
 * pick and consumed, then cleared, when an editor is launched. In parallel it loads the shop list
 * from cached sticker data, fetches a native ad over Retrofit and binds it into an ad row, and
 * registers broadcast receivers that are released in onDestroy.
 */
package com.garreza.photo.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.makeramen.roundedimageview.RoundedImageView;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import androidx.core.view.ViewCompat;

import app.editor.common.adapter.HomeListAdapter;
import app.cut.eraser.api.ApiClient;
import app.editor.common.base.AppActivity;
import app.editor.common.base.type.AdType;
import app.editor.common.camera.CameraState;
import app.cut.eraser.BlurFragment;
import app.cut.eraser.EffectFragment;
import app.cut.eraser.FilterFragment;
import app.editor.common.fragment.GalleryFragment;
import app.cut.eraser.MotionFragment;
import app.cut.eraser.PreviewFragment;
import app.cut.eraser.StickerShopFragment;
import app.editor.common.helper.AlertHelper;
import app.editor.common.helper.AnalyticsTracker;
import app.cut.eraser.utils.DialogUtils;
import app.cut.eraser.utils.FileSaver;
import app.editor.common.helper.ImageProcessor;
import app.cut.eraser.ads.AdResponse;
import app.cut.eraser.ads.NativeAd;
import app.cut.eraser.ads.NativeAdItem;
import app.editor.common.overlay.OverlayConfig;
import app.editor.common.permission.EditorLauncher;
import app.editor.common.remote.RemoteDataFetcher;
import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.ui.model.ItemClickListener;
import app.cut.eraser.utils.AppData;
import app.cut.eraser.utils.DimenUtils;
import app.editor.common.util.FilePathUtils;
import app.cut.eraser.utils.LoadingIndicator;
import app.cut.eraser.utils.NetworkUtils;
import app.cut.eraser.utils.ScreenSize;
import app.editor.common.util.ViewRefresher;
import app.cut.eraser.utils.ViewUtils;
import app.ads.sdk.core.manager.AdManager;
import app.shared.module.ads.ShopItemListener;
import app.shared.module.media.picker.ImageScaler;
import app.shared.module.media.picker.photo.PhotoPicker;
import app.ads.AdState;
import app.ads.AdStatusReceiver;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppActivity implements ShopItemListener, ItemClickListener {

    /**
     * Orientation read by ViewUtils.readOrientation from the latest picked, captured or re-edited
     * image. Every editor launched from here sends it as the "orientationImage" extra, so it has
     * to be set before the launch; onActivityResult and onNewIntent set it.
     */
    public int photoOrientation = 0;
    /**
     * Selection state that openFrameEditor reads and then resets. A value of -1 means nothing is
     * chosen. The motion, camera and re-edit flows set selectedFrameType to -2 before the frame
     * editor opens, and onItemClick sets selectedStickerName for shop items outside the named
     * categories.
     */
    public String selectedStickerName;
    public int selectedStickerPos = -1;
    public int selectedFrameType = -1;
    public boolean hideFrame;

    /**
     * Controls the home bottom sheet; onClickMore toggles it, hideBottomSheet and onBackPressed
     * collapse it only when it is expanded.
     */
    public BottomSheetBehavior bottomSheet;
    public RelativeLayout moreMenuLayout;

    public View noNetworkView;
    public View loadingListView;
    public GifImageView loadingGif;
    public RecyclerView shopListView;
    public HomeListAdapter homeAdapter;
    /**
     * Shop entry remembered by onItemClick. The -3 branch of onSelected and openFrameEditor each
     * pass it on as the "shop", "typeItem" and "package" extras and then set it back to null;
     * leaving the sticker shop with back also clears it.
     */
    public FrameItem selectedShopItem;
    /**
     * Each receiver is kept in a field so onDestroy can unregister it; processResponseReceiver and
     * networkReceiver are created only on some paths and are checked for null there.
     */
    public MaterialRemovedReceiver materialReceiver;
    public AdStatusReceiver processResponseReceiver;
    public NetworkReceiver networkReceiver;
    /**
     * nativeAd (the data) and adView (the ad row) arrive independently; bindNativeAdView fills the
     * row once both are present, whichever comes second.
     */
    public NativeAd nativeAd;
    public View adView;

    public LoadingIndicator loadingIndicator;
    public PhotoPicker photoPicker;
    public androidx.fragment.app.FragmentActivity fragmentHost;

    public ItemClickListener stickerListener;
    /**
     * Read only by checkImageRunnable, which waits for this file to appear.
     */
    public File tempImageFile;

    public ImageProcessor imageProcessor;
    // Which editor the picked image is handed to
    public int pendingAction;

    /**
     * Set on the first successful bind so the ad row is filled at most once, even if the adapter
     * binds the row again or a second ad arrives.
     */
    public boolean adShown = false;

    public Handler handler = new Handler();
    /**
     * Polls once per second: when tempImageFile exists it marks CameraState READY and stops,
     * otherwise it posts itself again after 1000 ms.
     */
    public Runnable checkImageRunnable = new Runnable() {
        @Override
        public void run() {
            if (tempImageFile.exists()) {
                CameraState.state = CameraState.READY;
                // Removes any copy still queued so the poll cannot run again after the file was
                // found.
                handler.removeCallbacks(checkImageRunnable);

                Log.e("camera", "image exists");
                return;
            }
            Log.e("camera", "image =null");
            handler.postDelayed(checkImageRunnable, 1000L);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public AdType getAdType() {
        return AdType.NONE;
    }

    @Override
    public void initViews() {
        // Runs before any view field below is looked up, so it cannot depend on them.
        ViewRefresher.refreshViews(this);
        loadingIndicator = new LoadingIndicator(this);

        try {
            stickerListener = this;
        } catch (ClassCastException ignored) {

        }
        // noNetworkView and loadingGif must be found before showLoadingState, which toggles their
        // visibility.
        loadingGif = findViewById(R.id.viewLoadingGif);
        noNetworkView = findViewById(R.id.viewNoneNetwork);
        // moreButton is shown by loadShopItems, so it is assigned before either load path below
        // can call that method.
        moreButton = findViewById(R.id.btnMore);
        moreButton.setOnClickListener(view -> onMoreButtonClicked(view));
        moreMenuLayout = findViewById(R.id.rlt_home_more_menu);
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.ll_home_bottom_sheet));
        imageProcessor = new ImageProcessor(this);
        initPhotoPicker();

        fragmentHost = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ScreenSize.applyFullScreen(this);

        // shopListView has to be set before loadShopItems runs, which can happen later in this
        // same method.
        shopListView = findViewById(R.id.rcv_shop_free_list_home);
        showLoadingState();
        setEditorLabel();

        // A launchState of -1 delays the update check, the ad fetch and the shop list until the
        // receiver's onEnabled fires; any other value runs the same three calls at once, in the
        // same order.
        if (AppData.launchState == -1) {
            IntentFilter statusIntentFilter = new IntentFilter("com.frmart.photoframe.PROCESS_RESPONSE");
            statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            processResponseReceiver = new AdStatusReceiver();
            processResponseReceiver.setListener(new AdStatusReceiver.Listener() {
                @Override
                public void onEnabled() {
                    checkAppUpdate();
                    loadAdData();
                    loadShopItems();
                }

                @Override
                public void onDisabled() {

                }
            });
            // Stays registered until onDestroy, so onEnabled can fire more than once and rebuild
            // the list each time.
            registerReceiver(processResponseReceiver, statusIntentFilter);
        } else {
            checkAppUpdate();
            loadAdData();
            loadShopItems();
        }
        // Registered on every path, which is why onDestroy unregisters it without a null check.
        registerMaterialReceiver();
        // The network receiver is created only when offline at startup; when already online the
        // field stays null.
        if (!NetworkUtils.isConnected()) {
            networkReceiver = new NetworkReceiver();
            registerNetworkReceiver();
        }
    }

    public View moreButton;

    /**
     * Each bottom sheet action first starts the picker, then closes the sheet; the third
     * launchPicker argument is the same code that onSelected dispatches on, here -3 for
     * CutActivity.
     */
    public void onCutBottomSheetHome(View view) {
        openCutFromBottomSheet();
        hideBottomSheet();
    }

    public void openCutFromBottomSheet() {
        EditorLauncher.launchPicker(this, 409, -3);
    }

    public void onCutToShare(View view) {
        // Code 202 makes onSelected open CutActivity through startCutActivity, without shop
        // extras.
        EditorLauncher.launchPicker(this, 409, 202);

        hideBottomSheet();
    }

    public void onSplashHome(View view) {
        // Code 201 makes onSelected run the colour splash effect on the picked bitmap.
        EditorLauncher.launchPicker(this, 409, 201);

        hideBottomSheet();
    }

    public void openCollageEditor(boolean is_shape, boolean wherefrom, boolean is_scrap_book) {
        EditorLauncher.openCollage(this, is_shape, wherefrom, is_scrap_book);
    }

    /**
     * Opens the collage art editor for one image; the orientation array holds a single entry, as
     * built by the 205 branch of onSelected. The result comes back with request code 404.
     */
    public void openCollageArt(String src, int[] orientations) {
        Intent intent = new Intent(this, CollageArtActivity.class);
        intent.putExtra("selected_image_path", src);
        intent.putExtra("photo_orientation_list", orientations);
        intent.putExtra("is_scrap_book", false);
        intent.putExtra("is_shape", false);
        intent.putExtra("wherefrom", CollageArtActivity.FROM_MAIN);
        startActivityForResult(intent, 404);
    }

    public void internalCollage(View view) {
        hideBottomSheet();
        openCollageEditor(false, false, false);
    }

    public void internalHairColor(View view) {
        hideBottomSheet();
        // Code 4 makes onSelected open SlimBodyActivity with the "HairColor" flag.
        EditorLauncher.launchPicker(this, 409, 4);
    }

    public void onMotionBottomSheetHome(View view) {
        // Code 203 makes onSelected run the motion effect on the picked bitmap.
        EditorLauncher.launchPicker(this, 409, 203);

        hideBottomSheet();
    }

    /**
     * Clears earlier choices, then sets selectedFrameType to -2 so the frame editor opened by code
     * 3 receives -2 rather than -1.
     */
    public void openMotionEditor() {
        resetSelection();
        selectedFrameType = -2;
        EditorLauncher.launchPicker(this, 409, 3);
    }


    /**
     * Waits for connectivity when the app started offline: on the first broadcast that finds a
     * connection it starts a remote data fetch and shows a toast.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isConnected()) {
                RemoteDataFetcher fetcher = new RemoteDataFetcher(getApplicationContext());
                fetcher.fetch();

                // Unregistering and nulling the field here keeps onDestroy from unregistering it a
                // second time, which Android rejects with IllegalArgumentException.
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
                Toast.makeText(context, "Waiting for data", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void registerNetworkReceiver() {
        // CONNECTIVITY_ACTION is a sticky-style system broadcast, so onReceive runs each time the
        // connection state changes until the receiver removes itself.
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkFilter);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only intents with "editMore" set to true are handled; they reopen the frame editor on
        // the given "imagePath".
        if (intent != null && intent.getBooleanExtra("editMore", false)) {
            String src = intent.getStringExtra("imagePath");
            resetSelection();
            selectedFrameType = -2;
            try {
                // If the orientation cannot be read, the IOException skips openFrameEditor as
                // well, so nothing opens.
                photoOrientation = ViewUtils.readOrientation(src);
                openFrameEditor(src);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaves selectedShopItem and hideFrame untouched; onItemClick depends on this, since it sets
     * the shop item just before calling here.
     */
    public final void resetSelection() {
        selectedStickerName = null;
        selectedStickerPos = -1;
        selectedFrameType = -1;
    }

    public final void openBeautyEditor() {
        startGalleryPicker();
    }

    public final void startGalleryPicker() {
        // Storage is prepared before the picker starts, because code 1 leads to SlimBodyActivity
        // with the picked path.
        FileSaver.prepareStorage(this);
        EditorLauncher.launchPicker(this, 409, 1);
    }

    public final void openCollage() {
        openCollageEditor(false, false, false);
    }

    public final void openPhotoPicker() {
        openMotionEditor();
    }

    public final void openCamera() {
        // Request code 509 is the one onActivityResult treats as a camera capture and reads back
        // from the temp file.
        selectedFrameType = -2;
        startCameraCapture(509);
    }

    public void initPhotoPicker() {
        // Owns the pick result: handleResult is fed from onActivityResult, and the callback below
        // gets selectedPath once the image is ready.
        photoPicker = new PhotoPicker(this);
        photoPicker.setCallback(new PhotoPicker.Callback() {
            @Override
            public void onLoadStart() {
                // The loading indicator wraps the picker's work between onLoadStart and onLoadEnd.
                loadingIndicator.show();
            }

            @Override
            public void onLoadEnd() {
                loadingIndicator.hide();
            }

            @Override
            public void onSelected() {
                // Dispatches on pendingAction. Branches that start their own screen return early;
                // the 1, 4 and -3 branches only build an intent, which is started with request
                // code 404 at the end; an unknown code does nothing.
                Intent intent = null;
                if (pendingAction == 2) {
                    // Code 2 opens ListPhotoActivity with the picked path as the first of at most
                    // 4 photos.
                    Bundle bundle = new Bundle();
                    bundle.putString("IMAGE_PATH", photoPicker.selectedPath);
                    bundle.putInt("KEY_CHOOSE", 1);
                    bundle.putInt("KEY_MAX_COUNT", 4);
                    DimenUtils.launchActivity(activityContext, ListPhotoActivity.class, bundle);
                    return;
                } else if (pendingAction == 3) {
                    openFrameEditor(photoPicker.selectedPath);
                    return;
                } else if (pendingAction == 1) {
                    intent = new Intent(getApplicationContext(), SlimBodyActivity.class);
                    intent.putExtra("path", photoPicker.selectedPath);
                    intent.putExtra("orientationImage", photoOrientation);
                } else if (pendingAction == 4) {
                    intent = new Intent(getApplicationContext(), SlimBodyActivity.class);
                    intent.putExtra("path", photoPicker.selectedPath);
                    intent.putExtra("orientationImage", photoOrientation);
                    intent.putExtra("HairColor", true);
                } else if (pendingAction == -3) {
                    // The -3 branch consumes selectedShopItem, so a later pick does not reuse the
                    // same shop item.
                    intent = new Intent(getApplicationContext(), CutActivity.class);
                    intent.putExtra("from", -3);
                    intent.putExtra("path", photoPicker.selectedPath);
                    intent.putExtra("orientationImage", photoOrientation);

                    if (selectedShopItem != null) {
                        intent.putExtra("shop", true);
                        intent.putExtra("typeItem", selectedShopItem.getCategory());
                        intent.putExtra("package", selectedShopItem.getPackageName());
                        selectedShopItem = null;
                    } else {
                        intent.putExtra("shop", false);
                    }
                } else if (pendingAction == 201) {
                    applyColorSplash(photoPicker.selectedPath, photoOrientation);
                    return;
                } else if (pendingAction == 202) {
                    startCutActivity(photoPicker.selectedPath, photoOrientation);
                    return;
                } else if (pendingAction == 203) {
                    applyMotionEffect(photoPicker.selectedPath, photoOrientation);
                    return;
                } else if (pendingAction == 205) {
                    // openCollageArt expects one orientation per image; a single pick gives an
                    // array of length one.
                    int[] orientations = new int[1];
                    orientations[0] = photoOrientation;
                    openCollageArt(photoPicker.selectedPath, orientations);
                    return;
                } else {
                    return;
                }

                startActivityForResult(intent, 404);
            }
        });
    }

    public void pickImageFromGallery(int requestCode, int pendingActionId) {
        // pendingAction is stored before the chooser opens because the result arrives later in
        // onActivityResult and onSelected reads the code from this field.
        pendingAction = pendingActionId;
        AnalyticsTracker.logEvent(this, "Home-Frame");
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            // If no app can handle ACTION_GET_CONTENT for images, the catch shows a toast instead
            // of crashing.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    public final void startCutActivity(String src, int orientation) {
        Intent intent = new Intent(getApplicationContext(), CutActivity.class);
        intent.putExtra("path", src);
        intent.putExtra("orientationImage", orientation);
        startActivityForResult(intent, 404);
    }

    public final void applyColorSplash(String src, int orientation) {
        // The bitmap is decoded at full size and turned by the stored orientation before
        // ImageProcessor shows the colour splash panel with the callback below.
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        bitmap = ViewUtils.rotateBitmap(bitmap, src, orientation);
        imageProcessor.applyEffect("colorSplash", bitmap, colorSplashCallback);
    }

    /**
     * Callback for the colour splash panel: onApply saves the result under the "blur_fragment" tag
     * with code 204; onFinish closes the panel.
     */
    public BlurFragment.FrameCallback colorSplashCallback = new BlurFragment.FrameCallback() {
        @Override
        public void onApply(final Bitmap bitmap) {
            imageProcessor.saveBitmap(bitmap, "blur_fragment", 204);
        }

        @Override
        public void onFinish(boolean hasChanged) {
            // With unsaved changes, the panel closes only after the user confirms discarding them;
            // without changes it closes at once. In both cases the home views are refreshed.
            if (hasChanged)
                AlertHelper.showConfirmDialog(MainActivity.this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, (dialogInterface, i) -> {
                    dismissBlurFragment();
                    ViewRefresher.refreshViews(MainActivity.this);
                });
            else {
                dismissBlurFragment();
                ViewRefresher.refreshViews(MainActivity.this);
            }
        }
    };

    public final void dismissBlurFragment() {
        // Removing nothing is a no-op: the transaction runs only when the fragment is found.
        BlurFragment blurFragment = DialogUtils.findBlurFragment(this);
        if (blurFragment != null) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(blurFragment);
            fragmentTransaction.commit();
        }
    }

    public final void applyMotionEffect(String src, int orientation) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        bitmap = ViewUtils.rotateBitmap(bitmap, src, orientation);
        // Same decode-then-rotate order as the colour splash, handing the bitmap to the motion
        // panel.
        imageProcessor.applyMotion(bitmap, motionCallback);
    }

    /**
     * Mirrors colorSplashCallback for the motion panel, saving with the "motion_fragment" tag.
     */
    public MotionFragment.MotionListener motionCallback = new MotionFragment.MotionListener() {
        @Override
        public void onApply(final Bitmap bitmap) {
            imageProcessor.saveBitmap(bitmap, "motion_fragment", 204);
        }

        @Override
        public void onFinish(boolean hasChanged) {
            if (hasChanged) {
                AlertHelper.showConfirmDialog(MainActivity.this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, (dialogInterface, i) -> {
                    dismissMotionFragment();
                    ViewRefresher.refreshViews(MainActivity.this);
                });
            } else {
                dismissMotionFragment();
                ViewRefresher.refreshViews(MainActivity.this);
            }
        }
    };

    public final void dismissMotionFragment() {
        MotionFragment motionFragment = DialogUtils.findMotionFragment(this);
        if (motionFragment != null) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(motionFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result with a data URI updates photoOrientation first, so the branches
        // below and the editors see the new value. Code 509 is skipped here because its branch
        // reads the orientation from the capture file instead.
        if (resultCode == RESULT_OK && requestCode != 509 && data != null && data.getData() != null) {
            String src = FilePathUtils.getPath(this, data.getData());
            try {
                photoOrientation = ViewUtils.readOrientation(src);
            } catch (IOException e) {
                e.printStackTrace();
                // unreadable: taken as unturned, not as the last picture's turn
                photoOrientation = 0;
            }
        }

        // photoPicker can be null at this point, and the 409 and 509 branches use it, so it is
        // rebuilt before them.
        if (photoPicker == null) {
            initPhotoPicker();
        }

        // A finished crop leads to the cut editor; which CutActivity mode is chosen depends on
        // pendingAction in handleCutResult.
        if (requestCode == com.yalantis.ucrop.UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            handleCutResult(data);
        } else if (requestCode == 409) {
            if (resultCode == RESULT_OK) {
                // Codes 9 and -4 first go through uCrop; every other code goes straight to the
                // picker callback.
                if (pendingAction == 9 || pendingAction == -4) {
                    startUcrop(data.getData());
                } else {
                    photoPicker.handleResult(data, 0);
                }
            }
        } else if (requestCode == 509) {
            if (resultCode == RESULT_OK) {
                File file = null;
                // Builds the same temp file path that startCameraCapture handed to the camera app,
                // since the capture result carries no path of its own.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    file = ViewUtils.createTempFile("tmppic141218.jpg", this, "", "");
                } else {
                    file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
                }

                Uri uri = ViewUtils.getFileUri(this, file, true);
                try {
                    photoOrientation = ViewUtils.readOrientation(file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                photoPicker.selectedPath = uri.getPath();
                // The frame editor opens only when the path is non-null and the image decodes at
                // the size from calculateMaxSize; otherwise the capture is dropped without a
                // message.
                if (photoPicker.selectedPath != null && ImageScaler.decodeScaled(new File(photoPicker.selectedPath), ViewUtils.calculateMaxSize(this,
                        1, 1500.0F)) != null) {
                    openFrameEditor(photoPicker.selectedPath);
                }

            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                CameraState.state = CameraState.READY;
            }
        }

        // Runs after every result, whatever the request code or result code.
        ViewRefresher.refreshViews(this);
        // Results from editors started with 404 also reset the views while the gallery fragment is
        // visible.
        if (requestCode == 404) {
            Fragment fragment = DialogUtils.findGalleryFragment(this);
            if (fragment != null && fragment.isVisible()) {
                ViewRefresher.resetViews(this);
            }
        }
    }

    /**
     * Launches the system camera with EXTRA_OUTPUT pointing at a fixed temp file; onActivityResult
     * looks up the same file name for request code 509.
     */
    public void startCameraCapture(int requestCode) {
        try {
            AnalyticsTracker.logEvent(this, "Home-Camera");
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above the output goes through a content URI with read permission
                // granted; older versions write into the external storage root.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                file = ViewUtils.createTempFile("tmppic141218.jpg", this, "", "");
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            }

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, ViewUtils.getFileUri(this, file, false));
            startActivityForResult(takePictureIntent, requestCode);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_camera), Toast.LENGTH_LONG).show();
        }

    }

    public final void startUcrop(Uri uri) {
        // Crops into a private app file; uCrop returns with UCrop.REQUEST_CROP, which
        // onActivityResult sends to handleCutResult.
        com.yalantis.ucrop.UCrop uCrop = com.yalantis.ucrop.UCrop.of(uri, Uri.fromFile(getFileStreamPath("tmp191119")));
        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        uCrop.withOptions(options);
        uCrop.start(this);
    }

    /**
     * Maps pendingAction to the CutActivity "from" mode: 9 gives -5, -3 stays -3, -4 stays -4, and
     * any other code returns without opening anything. A null intent also does nothing.
     */
    public final void handleCutResult(Intent intent) {
        if (intent != null) {
            Intent cutIntent = null;
            int from = 0;
            if (pendingAction == 9) {
                cutIntent = new Intent(getApplicationContext(), CutActivity.class);
                from = -5;
            } else if (pendingAction == -3) {
                cutIntent = new Intent(getApplicationContext(), CutActivity.class);
                from = -3;
            } else if (pendingAction == -4) {
                cutIntent = new Intent(getApplicationContext(), CutActivity.class);
                from = -4;
            } else {
                return;
            }
            cutIntent.putExtra("from", from);
            startActivityForResult(cutIntent, 404);
        }
    }

    public final void openStickerShop() {
        // The close callback removes the shop fragment again.
        DialogUtils.showStickerShopFragment(this, R.id.fml_main_sticker_shop_fragment, () -> removeStickerShopFragment());
    }

    private void removeStickerShopFragment() {
        StickerShopFragment fragment = DialogUtils.findStickerShopFragment(this);
        if (fragment != null) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            // commitAllowingStateLoss lets the removal go through even when it runs after the
            // activity state was saved, where commit would throw.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void loadAdData() {
        // The request is sent only when an ad config with a non-empty URL exists; failures are
        // ignored, so no ad is shown.
        if (AppData.adConfig != null && !TextUtils.isEmpty(AppData.adConfig.getUrl())) {
            ApiClient.requestAds(new retrofit2.Callback<AdResponse>() {
                @Override
                public void onResponse(retrofit2.Call<AdResponse> call, Response<AdResponse> response) {
                    AdResponse resultAds = response.body();
                    if (resultAds != null) {
                        ArrayList<NativeAd> ads = resultAds.getAds();
                        if (ads == null)
                            return;
                        String curPackage = getApplicationContext().getPackageName();

                        // One ad is used as it is. With two ads, the first is skipped when its
                        // package equals this app's own, e.g. [own app, other] gives the second.
                        // Zero or more than two ads, or a null body or list, set nothing.
                        if (ads.size() == 1) {
                            MainActivity.this.setNativeAd(ads.get(0));
                        } else if (ads.size() == 2) {
                            if (curPackage.equalsIgnoreCase(ads.get(0).getPackageName()))
                                MainActivity.this.setNativeAd(ads.get(1));
                            else MainActivity.this.setNativeAd(ads.get(0));
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<AdResponse> call, Throwable t) {

                }
            }, AppData.adConfig.getUrl());
        }
    }

    /**
     * Binds at once only if the ad row was already bound and nothing is shown yet; otherwise the
     * adapter's later onAdRowBound does the binding.
     */
    public final void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        if (!adShown && adView != null) {
            bindNativeAdView(adView);
        }

    }

    /**
     * The view is stored even when no ad has arrived yet, so setNativeAd can fill it later. All
     * child views are looked up under the tnaRoot container.
     */
    public final void bindNativeAdView(View view) {
        adView = view;
        if (nativeAd != null && !adShown) {
            adShown = true;
            UnifiedNativeAdView nativeAdView = view.findViewById(R.id.tnaRoot);

            RoundedImageView iconView = nativeAdView.findViewById(R.id.ad_app_icon);
            TextView headLine = nativeAdView.findViewById(R.id.ad_headline);
            TextView subContentView = nativeAdView.findViewById(R.id.ad_body);
            ImageView coverView = nativeAdView.findViewById(R.id.imvCover);
            Button actionButton = nativeAdView.findViewById(R.id.ad_call_to_action);
            TextView textView = nativeAdView.findViewById(R.id.advertiserView);
            textView.setText(nativeAd.getBody());
            iconView.postInvalidate();
            Picasso.with(this).load(nativeAd.getIconUrl()).into(iconView);
            Picasso.with(this).load(nativeAd.getCoverUrl()).into(coverView);
            headLine.setText(nativeAd.getHeadline());
            subContentView.setText(nativeAd.getBody());
            actionButton.setText(nativeAd.getCallToAction());
            // Cover keeps a 16:9 ratio of the available width
            int coverWidth = getResources().getDisplayMetrics().widthPixels - (int) getResources().getDimension(R.dimen.dimen_5x);
            int height = (int) (coverWidth * 9f / 16f);
            coverView.getLayoutParams().height = height;
            coverView.requestLayout();

            nativeAdView.setOnClickListener(v -> onNativeAdClicked(v));
        }

    }

    private void onNativeAdClicked(View view) {
        // A click opens the store page only when the advertised package is not installed;
        // otherwise it does nothing.
        if (!ViewUtils.isInstalled(nativeAd.getPackageName())) {
            ViewUtils.openStore(nativeAd.getPackageName(), this);
        }

    }

    public final void showPreviewList(List<FrameItem> items, int selected, boolean includeAds) {
        // Shows the preview fragment in its container for the given list, starting at the selected
        // position.
        DialogUtils.showPreviewFragment(fragmentHost, R.id.fml_preview_thumb_fragment, items, selected, includeAds);
    }

    public final void loadShopItems() {
        List<FrameItem> items = new ArrayList<>();
        ArrayList<FrameItem> nativeItems = new ArrayList<>();
        List<FrameItem> actionItems = new ArrayList<>();
        // Without cached stickers, both lists stay empty and the adapter is still set up, so the
        // loading view is hidden on every path.
        if (AppData.stickerCache != null && AppData.stickerCache.getItems() != null) {
            if (AppData.stickerCache.getItems().size() > 0) {
                List<FrameItem> stickers = AppData.stickerCache.getItems();
                AdManager.loadBanner(fragmentHost, null);
                // Only the first adInterval cache entries are scanned, with 10 used when there is
                // no ad config; kind 1 selects the matching group.
                filterShopItems(stickers, items, nativeItems, 1, AppData.adConfig != null ? AppData.adConfig.getAdInterval() : 10);

                if (AppData.stickerCache.getAdItems() != null) {
                    // Each ad item is inserted at its map key, after the earlier inserts. A key
                    // larger than the current size is skipped: with 3 items, a key of 1 makes the
                    // list 4 long, and a key of 6 is then skipped.
                    for (Map.Entry<Integer, NativeAdItem> entry : AppData.stickerCache.getAdItems().entrySet()) {
                        int position = entry.getKey();
                        NativeAdItem adItem = entry.getValue();
                        if (adItem != null && position <= items.size()) {
                            items.add(position, adItem);
                        }
                    }
                }
            }
        }

        // Items of type 1 open the preview list; any other item is sent to stickerListener, which
        // is this activity, so onItemClick handles it.
        HomeListAdapter.ItemSelectListener selectListener = new HomeListAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(FrameItem item, List<FrameItem> dataList, int position) {
                if (item.getType() == 1) {
                    showPreviewList(dataList, position, false);
                } else if (stickerListener != null) {
                    stickerListener.onItemClick(item, position);
                }
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        shopListView.setLayoutManager(layoutManager);
        ViewCompat.setNestedScrollingEnabled(shopListView, false);

        homeAdapter = new HomeListAdapter(layoutManager, this, nativeItems, items, this, selectListener);
        // The adapter reports when it binds the ad row; that view becomes adView and is filled if
        // the ad data is already there.
        homeAdapter.setAdRowListener(new HomeListAdapter.AdRowListener() {
            @Override
            public void onAdRowBound(View view) {
                bindNativeAdView(view);
            }
        });

        int adCount = 0;
        // The count comes from the size of the ad map, not from how many entries were inserted
        // above.
        if (AppData.stickerCache != null && AppData.stickerCache.getAdItems() != null) {
            adCount = AppData.stickerCache.getAdItems().size();
        }
        homeAdapter.setAdCount(adCount);
        shopListView.setAdapter(homeAdapter);
        shopListView.setVisibility(View.VISIBLE);
        // Replaces the loading view with the list and shows the more button once the list is
        // ready.
        hideShopLoading();
        moreButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(FrameItem item, int index) {
        // The shop item is set before resetSelection, which leaves it alone, so the later editor
        // launch still sees it.
        selectedShopItem = item;
        resetSelection();

        // Background items lead to the cut editor (code -3); frame and sticker items to the frame
        // editor (code 3). Other items that are not type 1 also open the frame editor, with their
        // package as the selected sticker and a frame type of -2.
        if (item.getCategory().equalsIgnoreCase("background")) {
            EditorLauncher.launchPicker(this, 409, -3);
        } else if (item.getCategory().equalsIgnoreCase("frame")) {
            EditorLauncher.launchPicker(this, 409, 3);
        } else if (item.getCategory().equalsIgnoreCase("sticker")) {
            EditorLauncher.launchPicker(this, 409, 3);
        } else if (item.getType() != 1) {
            selectedStickerName = item.getPackageName();
            selectedFrameType = -2;
            EditorLauncher.launchPicker(this, 409, 3);
        }
    }

    @Override
    public void onItemDownloaded(FrameItem item, int index) {
        StickerShopFragment stickerShopFragment = DialogUtils.findStickerShopFragment(this);
        if (stickerShopFragment != null) {
            // The shop row is updated only the first time an item is downloaded; its state is then
            // set to 2 either way.
            if (!item.isDownloaded()) {
                stickerShopFragment.updateShopItem(index);
            }
            item.setDownloadState(2);
        }

        // The home list refreshes rows by package name, whether or not the shop fragment is open.
        if (homeAdapter != null) {
            homeAdapter.refreshPackage(item.getPackageName());
        }
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onAfterInit() {

    }

    @Override
    public void onCleanup() {

    }

    /**
     * Stops at index maxLimit, not after maxLimit matches: with maxLimit 10, only entries 0 to 9
     * are checked, and those whose group equals kind go into both output lists in their original
     * order.
     */
    public final void filterShopItems(List<FrameItem> items, List<FrameItem> forProcess, List<FrameItem> forAdapter, int kind, int maxLimit) {
        for (int i = 0; i < items.size(); i++) {
            if (i >= maxLimit) {
                break;
            }

            if (items.get(i).getGroup() == kind) {
                forProcess.add(items.get(i));
                forAdapter.add(items.get(i));
            }
        }
    }

    /**
     * Shows the loading area with either the offline view or the loading animation, based on
     * connectivity at call time; hideShopLoading hides the whole area later.
     */
    public final void showLoadingState() {
        loadingListView = findViewById(R.id.rlt_home_loading_list);
        loadingListView.setVisibility(View.VISIBLE);

        if (!NetworkUtils.isConnected()) {
            noNetworkView.setVisibility(View.VISIBLE);
            loadingGif.setVisibility(View.GONE);
        } else {
            noNetworkView.setVisibility(View.GONE);
            loadingGif.setVisibility(View.VISIBLE);
        }
    }

    public final void hideShopLoading() {
        loadingListView.setVisibility(View.GONE);
    }

    public void openGalleryActivity() {
        DimenUtils.openActivity(activityContext, GalleryActivity.class);
    }

    public void showGalleryFragment(boolean is_shape, boolean wherefrom, boolean is_scrap_book) {
        // The gallery modes are set before loadGallery runs; outside the collage flow, the default
        // collage type is applied after the load.
        GalleryFragment galleryFragment = DialogUtils.addGalleryFragment(this, R.id.fml_main_gallery_fragment_container, true);
        galleryFragment.setShapeMode(is_shape);
        galleryFragment.setFromCollage(wherefrom);
        galleryFragment.setScrapBookMode(is_scrap_book);
        galleryFragment.loadGallery();
        if (!wherefrom) {
            galleryFragment.setCollageType(GalleryFragment.DEFAULT_COLLAGE_TYPE);
        }
    }

    private void onMoreButtonClicked(View view) {
        openStickerShop();
    }

    public void openFrameEditor(String src) {
        // The size limit from calculateMaxSize is passed as "MAX_SIZE" so the editor can decode at
        // the same bound used for the camera check.
        int maxSize = ViewUtils.calculateMaxSize(this, 1, 1500.0F);
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", src);
        intent.putExtra("MAX_SIZE", maxSize);
        intent.putExtra("orientationImage", photoOrientation);

        // The sticker extra is overwritten in order: the overlay default or "sticker" first, then
        // a chosen sticker name, and hideFrame forces "sticker" last.
        if (OverlayConfig.overlay != null)
            intent.putExtra("selectedSticker", "_default_overlay");
        else
            intent.putExtra("selectedSticker", "sticker");
        if (selectedStickerName != null) {
            intent.putExtra("selectedSticker", selectedStickerName);
            intent.putExtra("selectedStickerPos", selectedStickerPos);
        }
        if (hideFrame) {
            intent.putExtra("hideFrame", true);
            intent.putExtra("selectedSticker", "sticker");
        }

        if (selectedShopItem != null) {
            intent.putExtra("shop", true);
            intent.putExtra("typeItem", selectedShopItem.getCategory());
            intent.putExtra("package", selectedShopItem.getPackageName());
        } else {
            intent.putExtra("shop", false);
        }

        intent.putExtra("selectedFrameType", selectedFrameType);

        ViewUtils.hideKeyboard(this);
        startActivityForResult(intent, 404);
        // Clearing after the launch makes the next editor start with no leftover choice unless a
        // flow sets one again; hideFrame is not cleared here.
        selectedStickerName = null;
        selectedStickerPos = -1;
        selectedFrameType = -1;
        selectedShopItem = null;
    }

    public final void setEditorLabel() {
        TextView editLabel = findViewById(R.id.txt_home_edit);
        // The label text is set in code and replaces whatever text the layout defines.
        editLabel.setText("Editor");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to EditorLauncher, which handles the picker and collage permission
        // flows.
        EditorLauncher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onDestroy() {
        if (processResponseReceiver != null) {
            unregisterReceiver(processResponseReceiver);
        }

        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        // Always unregistered, because registerMaterialReceiver runs on every path through
        // initViews.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(materialReceiver);
        super.onDestroy();
    }

    public void showPermissionRationale(permissions.dispatcher.PermissionRequest request) {
        buildPermissionDialog(request);
    }

    /**
     * Rationale dialog for PermissionsDispatcher: it cannot be dismissed, so the request ends with
     * either proceed or cancel.
     */
    public final void buildPermissionDialog(final permissions.dispatcher.PermissionRequest request) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        builder.setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                request.proceed();
            }
        });
        builder.setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        });
        builder.setTitle(R.string.permission_education_title);
        builder.setCancelable(false);
        builder.setMessage(R.string.permission_education_message);

        builder.show();
    }

    public void showPermissionRationaleAgain(permissions.dispatcher.PermissionRequest request) {
        buildPermissionDialog(request);
    }

    public interface ActionCallback {
        void onAction();
    }

    /**
     * Removes a deleted sticker package from the home list when a local broadcast reports it.
     */
    public class MaterialRemovedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked even though the filter allows only this action.
            if (intent.getAction().equals("remove-material-broadcastintent")) {
                String packageName = intent.getStringExtra("packageNameSticker");
                if (homeAdapter != null) {
                    homeAdapter.removePackage(packageName);
                }
            }
        }
    }

    public final void registerMaterialReceiver() {
        materialReceiver = new MaterialRemovedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("remove-material-broadcastintent");
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach
        // it.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(materialReceiver, intentFilter);
    }

    /**
     * Opens this app's store page; a forced update also finishes the activity, so the user cannot
     * go on with the old version.
     */
    private void onUpdateClicked(boolean forceUpdate, DialogInterface dialog, int which) {
        ViewUtils.openStore(getPackageName(), this);
        dialog.cancel();
        if (forceUpdate)
            finish();

    }

    public final void checkAppUpdate() {
        // launchState 2 shows the forced dialog and is not reset, so it returns on every check.
        // launchState 1 is set to 0 before the optional dialog is shown, so that dialog appears
        // only once.
        if (AppData.launchState == 2)
            showUpdateDialog(true);
        else if (AppData.launchState == 1) {
            AppData.launchState = 0;
            showUpdateDialog(false);
        }
    }

    public final void showUpdateDialog(final boolean forceUpdate) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.update_app_title));
        builder.setMessage(getString(R.string.update_app_message));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update, ((dialog, which) -> onUpdateClicked(forceUpdate, dialog, which)));
        // Only the optional dialog gets a dismiss button; the forced one offers only the update
        // button and cannot be cancelled.
        if (!forceUpdate)
            builder.setNegativeButton(R.string.negative_dialog_button, (((dialog, which) -> {
            })));
        builder.show();
    }

    /**
     * Set by the first back press that reaches the exit branch and reset 2000 ms later.
     */
    public boolean exitPressedOnce = false;

    @Override
    public void onBackPressed() {
        GalleryFragment galleryFragment = DialogUtils.findGalleryFragment(this);
        StickerShopFragment stickerFragment = DialogUtils.findStickerShopFragment(this);
        EffectFragment effectFragment = DialogUtils.findEffectFragment(this);
        PreviewFragment previewFragment = DialogUtils.findPreviewFragment(this);
        MotionFragment motionFragment = DialogUtils.findMotionFragment(this);
        BlurFragment blurFragment = DialogUtils.findBlurFragment(this);
        FilterFragment filterFragment = DialogUtils.findFilterFragment(this);
        // Back closes the topmost visible panel in a fixed order: filter, gallery, sticker shop,
        // effect, preview, motion, blur, then an expanded bottom sheet. Only when none apply does
        // it use the double-press exit.
        if (filterFragment != null && filterFragment.isVisible()) {
            filterFragment.onControlClicked(R.id.button_lib_cancel);
        } else if (galleryFragment != null && galleryFragment.isVisible()) {
            galleryFragment.dismissGallery();
        } else if (stickerFragment != null && stickerFragment.isVisible()) {
            selectedShopItem = null;
            stickerFragment.handleBack();
        } else if (effectFragment != null && effectFragment.isVisible()) {
            effectFragment.closePanel();
        } else if (previewFragment != null && previewFragment.isVisible()) {
            previewFragment.showPremiumOrAd();
        } else if (motionFragment != null && motionFragment.isVisible()) {
            motionFragment.finishEditing();
        } else if (blurFragment != null && blurFragment.isVisible()) {
            blurFragment.closePanel();
        } else if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            // A second press within 2000 ms of the first leaves through the normal back handling;
            // otherwise the first press only shows a toast.
            if (exitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.exitPressedOnce = true;
            DimenUtils.showToast(activityContext, R.string.please_click_back_to_exit);
            new Handler().postDelayed(() -> resetBackPressed(), 2000L);
        }

    }

    private void resetBackPressed() {
        this.exitPressedOnce = false;

    }

    public void onGoToMotionInEdit(View v) {
        openMotionEditor();
    }

    public void onBeautyClick(View v) {
        // When AdState reports disabled, an ad is shown first and the editor opens in the
        // callback; when enabled, the editor opens at once. onCollage, onPhoto, onCamera and
        // onClickCollection follow the same pattern.
        if (!AdState.getInstance().isEnabled()) {
            AdManager.showAdThen(this, () -> onBeautyAfterAd());
            return;
        }
        openBeautyEditor();

    }

    private void onBeautyAfterAd() {
        openBeautyEditor();

    }

    public void onStickerShop(View view) {
        openStickerShop();
    }

    public void onCollage(View view) {
        if (AdState.getInstance().isEnabled()) {
            openCollage();
            return;
        }

        AdManager.showAdThen(this, () -> onCollageAfterAd());
    }

    private void onCollageAfterAd() {
        openCollage();
    }

    public void onCut(View view) {
        // Code 9 sends the pick through uCrop first, then to CutActivity with "from" -5.
        EditorLauncher.launchPicker(this, 409, 9);
    }

    public void onCutPhoto(View view) {
        // Code -4 also goes through uCrop, then to CutActivity with "from" -4.
        EditorLauncher.launchPicker(this, 409, -4);
    }

    public void onPhoto(View view) {
        if (AdState.getInstance().isEnabled()) {
            openPhotoPicker();
            return;
        }

        AdManager.showAdThen(this, () -> onPhotoAfterAd());
    }

    private void onPhotoAfterAd() {
        openPhotoPicker();
    }

    public void onClickMore(View view) {
        // The menu layout is made visible before expanding, because hideBottomSheet sets it to
        // GONE.
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            moreMenuLayout.setVisibility(View.VISIBLE);
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public final void hideBottomSheet() {
        // The menu layout is hidden on every call; the sheet is collapsed only if it is expanded.
        moreMenuLayout.setVisibility(View.GONE);
        if (bottomSheet != null && bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void onCart(View view) {

        // Opens the store page for this app's own package.
        ViewUtils.openStore(getPackageName(), this);
    }

    public void onClickCollection(View view) {
        if (AdState.getInstance().isEnabled()) {
            EditorLauncher.openCollection(this);
            return;
        }

        AdManager.showAdThen(this, () -> onCollectionAfterAd());
    }

    public void onCamera(View view) {
        if (AdState.getInstance().isEnabled()) {
            openCamera();

            return;
        }

        AdManager.showAdThen(this, () -> onCameraAfterAd());
    }

    private void onCameraAfterAd() {
        openCamera();
    }

    private void onCollectionAfterAd() {
        EditorLauncher.openCollection(this);
    }
}
