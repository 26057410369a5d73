package com.garreza.photo.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The beauty screen of home (actions 1 and 4): shows the picked photo at its orientation, titled
 * for hair colour when started with HairColor. Back returns to home.
 */
public class SlimBodyActivity extends FragmentActivity {
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slim_body);
        imageView = findViewById(R.id.imv_slim_body);
        TextView titleView = findViewById(R.id.txt_slim_body_title);
        titleView.setText(getIntent().getBooleanExtra("HairColor", false) ? R.string.hair_color : R.string.slim_body);
        imageView.setImageBitmap(ScreenBitmaps.load(getIntent().getStringExtra("path"),
                getIntent().getIntExtra("orientationImage", 0), ScreenBitmaps.MAX_SIZE));
    }
}
