package com.garreza.photo.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.cut.eraser.utils.ViewUtils;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.io.File;

/**
 * Shown after the frame editor saved a picture (KEY_CHOOSE = its path): the picture, a share
 * button and an "edit more" button that takes it back to home, which reopens it in the editor.
 */
public class SaveAndShareActivity extends FragmentActivity {
    public String imagePath;
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_and_share);
        imagePath = getIntent().getExtras().getString("KEY_CHOOSE");
        imageView = findViewById(R.id.imv_save_share);
        imageView.setImageBitmap(ScreenBitmaps.load(imagePath, 0, ScreenBitmaps.MAX_SIZE));
        findViewById(R.id.btn_share).setOnClickListener(v -> shareImage());
        findViewById(R.id.btn_edit_more).setOnClickListener(v -> editMore());
    }

    public final void shareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The receiving app reads the picture through the app's content Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, ViewUtils.getFileUri(this, new File(imagePath), false));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    /**
     * Home's onNewIntent reads editMore and imagePath. CLEAR_TOP with SINGLE_TOP hands them to the
     * home screen already under this one instead of starting a second one.
     */
    public final void editMore() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, "com.garreza.photo.activity.MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("editMore", true);
        intent.putExtra("imagePath", imagePath);
        startActivity(intent);
        finish();
    }
}
