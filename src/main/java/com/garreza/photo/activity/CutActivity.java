package com.garreza.photo.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.cut.eraser.CutEraserFragment;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.garreza.photo.widgets.canvas.CutView;

import f.c.a.o.d.EraserActionListener;
import f.c.a.o.d.EraserView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The cut-out screen. It opens the picture its caller names, lets the user erase its background on
 * a CutView with CutEraserFragment's tools, and on done writes the cut-out PNG to the private file
 * "tmp191119". The frame editor (from -2, request 10) and MotionFragment (from 999, request 2312)
 * read it back on RESULT_OK; home's entries (request 404) open the frame editor on it.
 */
public class CutActivity extends FragmentActivity implements CutEraserFragment.EraserController, EraserActionListener {
    public static final int BRUSH_SIZE = 50;
    public static final int BRUSH_HARDNESS = 50;

    public CutView cutView;
    public EraserView eraserView;
    public int from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        from = getIntent().getIntExtra("from", 0);
        Bitmap bitmap = loadPicture();
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.cut_no_picture), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cutView = findViewById(R.id.cut_view);
        cutView.setHistoryListener((canUndo, canRedo) -> updateHistoryButtons());
        cutView.setImageBitmap(bitmap);
        findViewById(R.id.btn_cut_done).setOnClickListener(v -> onDone());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cut_eraser_fragment_container, CutEraserFragment.newInstance(BRUSH_SIZE, BRUSH_HARDNESS))
                    .commit();
        }
    }

    /**
     * The uCrop entries of home (-5, -4) and MotionFragment (999) leave the picture in
     * "tmp191119"; the others name a photo file and its orientation.
     */
    public final Bitmap loadPicture() {
        if (from == -5 || from == -4 || from == 999) {
            try {
                return BitmapFactory.decodeStream(openFileInput("tmp191119"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return ScreenBitmaps.load(getIntent().getStringExtra("path"), getIntent().getIntExtra("orientationImage", 0), ScreenBitmaps.MAX_SIZE);
    }

    /**
     * Runs for a new fragment and for one the system restores, which needs its controller before
     * its view is made.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof CutEraserFragment) {
            ((CutEraserFragment) fragment).setController(this);
            ((CutEraserFragment) fragment).setActionListener(this);
        }
    }

    public final void onDone() {
        try {
            FileOutputStream out = openFileOutput("tmp191119", MODE_PRIVATE);
            cutView.getResultBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (from == -2 || from == 999) {
            // Both callers check for RESULT_OK; MotionFragment also needs a non-null intent.
            setResult(RESULT_OK, new Intent());
        } else {
            // The editor's start-up loads "tmp191119" as the cut-out for fromFrame -3, and reads
            // the shop item (shop, typeItem, package) home picked it with.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, "com.garreza.photo.activity.FrameEditorActivity"));
            intent.putExtra("fromFrame", -3);
            intent.putExtra("shop", getIntent().getBooleanExtra("shop", false));
            intent.putExtra("typeItem", getIntent().getStringExtra("typeItem"));
            intent.putExtra("package", getIntent().getStringExtra("package"));
            startActivity(intent);
        }
        finish();
    }

    public final void updateHistoryButtons() {
        if (eraserView != null && cutView != null) {
            eraserView.setUndoEnabled(cutView.canUndo());
            eraserView.setRedoEnabled(cutView.canRedo());
        }
    }

    @Override
    public void attachView(EraserView view) {
        eraserView = view;
    }

    @Override
    public void onSizeChanged(int size) {
        cutView.setBrushSize(size);
    }

    @Override
    public void onHardnessChanged(int hardness) {
        cutView.setHardness(hardness);
    }

    @Override
    public void onSizeChangeFinished() {
        cutView.hideBrush();
    }

    @Override
    public void onHardnessChangeFinished() {
        cutView.hideBrush();
    }

    @Override
    public void setEraserMode() {
        cutView.setMode(CutView.MODE_ERASER);
    }

    @Override
    public void setRedrawMode() {
        cutView.setMode(CutView.MODE_REDRAW);
    }

    /**
     * Off while zooming, when the fragment also turns undo and redo off; back on, they follow the
     * history again.
     */
    @Override
    public void setControlsEnabled(boolean enabled) {
        cutView.setDrawEnabled(enabled);
        if (enabled)
            updateHistoryButtons();
    }

    @Override
    public void onUndo() {
        cutView.undo();
    }

    @Override
    public void onRedo() {
        cutView.redo();
    }
}
