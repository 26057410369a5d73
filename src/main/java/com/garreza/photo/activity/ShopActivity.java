package com.garreza.photo.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.cut.eraser.StickerShopFragment;
import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.ui.model.ItemClickListener;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The material shop the frame editor opens for a result (request = 2311 sticker, 2312 frame, 2313
 * background). It hosts StickerShopFragment on that material type. Using an item returns RESULT_OK
 * with is_use_sticker = its package name; a download sets is_download_completed, so the editor
 * reloads its list, also when the user only goes back.
 */
public class ShopActivity extends FragmentActivity implements ItemClickListener {
    public StickerShopFragment shopFragment;
    public boolean downloadCompleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fml_main_sticker_shop_fragment, new StickerShopFragment())
                    .commit();
        }
    }

    /**
     * The material type must be set before the fragment's view is made; this runs for a restored
     * fragment too.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof StickerShopFragment) {
            shopFragment = (StickerShopFragment) fragment;
            shopFragment.setMaterialType(getIntent().getIntExtra("request", 0));
            shopFragment.setBackListener(() -> finish());
        }
    }

    public final Intent resultIntent(String useSticker) {
        Intent intent = new Intent();
        intent.putExtra("is_use_sticker", useSticker);
        intent.putExtra("is_download_completed", downloadCompleted);
        return intent;
    }

    @Override
    public void onItemClick(FrameItem item, int position) {
        setResult(RESULT_OK, resultIntent(item.getPackageName()));
        finish();
    }

    @Override
    public void onItemDownloaded(FrameItem item, int position) {
        downloadCompleted = true;
        if (shopFragment != null)
            shopFragment.updateShopItem(position);
        setResult(RESULT_OK, resultIntent(null));
    }

    /**
     * An open preview takes the back press first.
     */
    @Override
    public void onBackPressed() {
        if (shopFragment == null || shopFragment.handleBack())
            finish();
    }
}
