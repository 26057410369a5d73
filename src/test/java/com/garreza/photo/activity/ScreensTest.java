package com.garreza.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Each screen started as its callers start it, on made-up picture files.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static File writePicture(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap shown(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    @Test
    public void slimBodyShowsThePhotoTurnedAndTitledForHairColour() throws IOException {
        // As home's action 4 starts it.
        Intent intent = new Intent(context, SlimBodyActivity.class);
        intent.putExtra("path", writePicture(new File(context.getCacheDir(), "slim.png"), 40, 20).getPath());
        intent.putExtra("orientationImage", 90);
        intent.putExtra("HairColor", true);
        SlimBodyActivity activity = Robolectric.buildActivity(SlimBodyActivity.class, intent).setup().get();

        Bitmap bitmap = shown(activity.findViewById(R.id.imv_slim_body));
        assertEquals(20, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        assertEquals("Hair Color", ((TextView) activity.findViewById(R.id.txt_slim_body_title)).getText().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collageArtShowsTheChosenPhoto() throws IOException {
        Intent intent = new Intent(context, CollageArtActivity.class);
        intent.putExtra("selected_image_path", writePicture(new File(context.getCacheDir(), "art.png"), 40, 20).getPath());
        intent.putExtra("photo_orientation_list", new int[]{180});
        intent.putExtra("is_scrap_book", false);
        intent.putExtra("is_shape", false);
        intent.putExtra("wherefrom", CollageArtActivity.FROM_MAIN);
        CollageArtActivity activity = Robolectric.buildActivity(CollageArtActivity.class, intent).setup().get();

        Bitmap bitmap = shown(activity.findViewById(R.id.imv_collage_art));
        assertEquals(40, bitmap.getWidth());
        assertEquals(Color.RED, bitmap.getPixel(0, 0));
    }

    @Test
    public void listPhotoShowsThePhotoAndTheCountChosen() throws IOException {
        // The bundle home hands to DimenUtils.launchActivity.
        Bundle bundle = new Bundle();
        bundle.putString("IMAGE_PATH", writePicture(new File(context.getCacheDir(), "list.png"), 30, 30).getPath());
        bundle.putInt("KEY_CHOOSE", 1);
        bundle.putInt("KEY_MAX_COUNT", 4);
        ListPhotoActivity activity = Robolectric.buildActivity(ListPhotoActivity.class,
                new Intent(context, ListPhotoActivity.class).putExtras(bundle)).setup().get();

        assertEquals(30, shown(activity.findViewById(R.id.imv_list_photo)).getWidth());
        assertEquals("1 / 4", ((TextView) activity.findViewById(R.id.txt_list_photo_count)).getText().toString());
    }

    @Test
    public void galleryListsTheSavedPicturesNewestFirst() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory().toString() + context.getString(R.string.directory));
        writePicture(new File(folder, "1000.png"), 10, 10);
        writePicture(new File(folder, "2000.jpg"), 10, 10);
        writePicture(new File(folder, "notes.txt"), 10, 10);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();

        GridView grid = activity.findViewById(R.id.grid_gallery);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("2000.jpg", ((File) grid.getAdapter().getItem(0)).getName());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_gallery_empty).getVisibility());
    }

    @Test
    public void saveAndShareSharesThePictureAndEditMoreGoesHome() throws IOException {
        // As the frame editor starts it after a save.
        String path = writePicture(new File(Environment.getExternalStorageDirectory(), "PhotoFrame/3000.png"), 30, 20).getPath();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHOOSE", path);
        SaveAndShareActivity activity = Robolectric.buildActivity(SaveAndShareActivity.class,
                new Intent(context, SaveAndShareActivity.class).putExtras(bundle)).setup().get();
        assertEquals(30, shown(activity.findViewById(R.id.imv_save_share)).getWidth());

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        activity.findViewById(R.id.btn_edit_more).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.garreza.photo.activity.MainActivity", home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("editMore", false));
        assertEquals(path, home.getStringExtra("imagePath"));
        assertTrue(activity.isFinishing());
    }
}
