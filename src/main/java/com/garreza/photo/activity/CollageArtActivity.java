package com.garreza.photo.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The collage-art screen: shows the chosen photo, turned by the first entry of
 * photo_orientation_list (home sends one photo and its orientation). Back returns.
 */
public class CollageArtActivity extends FragmentActivity {
    // The wherefrom value home sends.
    public static final String FROM_MAIN = "FROM_MAIN";

    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_art);
        imageView = findViewById(R.id.imv_collage_art);
        int[] orientations = getIntent().getIntArrayExtra("photo_orientation_list");
        int orientation = orientations != null && orientations.length > 0 ? orientations[0] : 0;
        imageView.setImageBitmap(ScreenBitmaps.load(getIntent().getStringExtra("selected_image_path"),
                orientation, ScreenBitmaps.MAX_SIZE));
    }
}
