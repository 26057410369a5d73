package com.garreza.photo.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The "Collection" screen of home: a grid of the pictures the frame editor saved (PNG or JPEG
 * files in its save folder), newest first. Back returns.
 */
public class GalleryActivity extends FragmentActivity {
    public GridView gridView;
    public List<File> files;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        gridView = findViewById(R.id.grid_gallery);
        files = loadSavedFiles();
        findViewById(R.id.txt_gallery_empty).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        gridView.setAdapter(new PhotoAdapter());
    }

    /**
     * The folder is the one the editor writes to: external storage plus R.string.directory.
     */
    public final List<File> loadSavedFiles() {
        File folder = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.directory));
        List<File> list = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File file : children) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg"))) {
                    list.add(file);
                }
            }
        }
        // The editor names each file by the time it was saved, so reversed name order puts the
        // newest first.
        Collections.sort(list, (a, b) -> b.getName().compareTo(a.getName()));
        return list;
    }

    public class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView = new ImageView(GalleryActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            imageView.setImageBitmap(ScreenBitmaps.load(files.get(position).getAbsolutePath(), 0, 300));
            return imageView;
        }
    }
}
