/*
 * Holds the host activity and adds an effect panel over its whole content view: a BlurFragment in
 * a given mode, or a MotionFragment. Each panel gets the source bitmap and a result callback.
 * saveBitmap is the last step: it writes the result out, removes the panel by the tag it was added
 * under, and starts SaveAndShareActivity for a result. The tag strings are the only link between
 * adding and removing, so they must match.
 */
package app.editor.common.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.cut.eraser.BlurFragment;
import app.cut.eraser.MotionFragment;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.garreza.photo.activity.SaveAndShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens the colour-splash and motion panels over the home screen on a picked picture, and saves
 * their result for the save-and-share screen.
 */
public class ImageProcessor {
    public FragmentActivity activity;

    public ImageProcessor(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the blur panel in mode oper (e.g. "colorSplash") under the tag "blur_fragment".
     */
    public void applyEffect(String oper, Bitmap bitmap, BlurFragment.FrameCallback callback) {
        BlurFragment fragment = BlurFragment.newInstance(oper);
        fragment.setFrameCallback(callback);
        fragment.setSourceBitmap(bitmap);
        // android.R.id.content puts the panel over the whole activity layout; saveBitmap later
        // looks the tag up to remove the panel.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "blur_fragment").commitAllowingStateLoss();
    }

    /**
     * Shows the motion panel under the tag "motion_fragment".
     */
    public void applyMotion(Bitmap bitmap, MotionFragment.MotionListener listener) {
        MotionFragment fragment = MotionFragment.newInstance();
        fragment.setListener(listener);
        fragment.setBitmap(bitmap);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "motion_fragment").commitAllowingStateLoss();
    }

    /**
     * Writes bitmap as a JPEG into the app's picture folder (R.string.directory), closes the panel
     * under tag and opens the save-and-share screen on the file for requestCode. Nothing is
     * opened when the file cannot be written.
     */
    public void saveBitmap(Bitmap bitmap, String tag, int requestCode) {
        // The storage root is joined straight to the directory string, so that string must begin
        // and end with a separator; the current time in milliseconds gives names like
        // 123456789.jpg.
        File file = new File(Environment.getExternalStorageDirectory().toString() + activity.getString(R.string.directory)
                + System.currentTimeMillis() + ".jpg");
        // If the folder cannot be made, opening the stream below fails with an IOException and the
        // method returns early.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100. Try-with-resources closes the stream before the file is handed
            // on, so the next screen sees the whole file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // If no panel has this tag (already removed, or a different tag), removal is skipped and
        // the save-and-share screen still opens.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }

        Intent intent = new Intent(activity, SaveAndShareActivity.class);
        Bundle bundle = new Bundle();
        // The next screen reads the path under KEY_CHOOSE; its result comes back to the activity's
        // onActivityResult with requestCode.
        bundle.putString("KEY_CHOOSE", file.getAbsolutePath());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}
