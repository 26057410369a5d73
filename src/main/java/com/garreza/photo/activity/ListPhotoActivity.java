package com.garreza.photo.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The photo list of home (action 2): shows the chosen photo (IMAGE_PATH) and how many are chosen
 * out of the most allowed (KEY_CHOOSE of KEY_MAX_COUNT). Back returns.
 */
public class ListPhotoActivity extends FragmentActivity {
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_photo);
        Bundle bundle = getIntent().getExtras();
        imageView = findViewById(R.id.imv_list_photo);
        TextView countView = findViewById(R.id.txt_list_photo_count);
        countView.setText(getString(R.string.list_photo_count, bundle.getInt("KEY_CHOOSE"), bundle.getInt("KEY_MAX_COUNT")));
        imageView.setImageBitmap(ScreenBitmaps.load(bundle.getString("IMAGE_PATH"), 0, ScreenBitmaps.MAX_SIZE));
    }
}
