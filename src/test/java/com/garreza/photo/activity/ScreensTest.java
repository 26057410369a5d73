/*
 * Starts each secondary screen directly, with the intent or bundle extras its callers build, on
 * small generated PNG or JPEG files, and checks what it shows and what it returns or starts next.
 * writePicture and the inline JPEG writer make inputs of known size and colour, so rotations and
 * crops can be read from widths, heights and pixels; shown and centreAlpha read results back from
 * views and bitmaps. StandInServer runs for the whole class because the shop test first loads the
 * home catalogue through HomeHost, and touch feeds single MotionEvents to the cut view.
 */
package com.garreza.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.cut.eraser.ShopTest;
import app.cut.eraser.utils.DialogUtils;
import app.standin.StandInServer;
import app.test.HomeHost;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.garreza.photo.widgets.canvas.CutView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Each screen started as its callers start it, on made-up picture files.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The application context, used to build intents and to find the cache, files and storage
     * folders.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Creates the parent folders, fills a width x height ARGB bitmap with opaque red and writes it
     * as lossless PNG, so decoded pixels stay exactly Color.RED. It returns the same File so
     * callers can chain getPath.
     */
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
        // Casts the view's drawable to BitmapDrawable, so it throws if the screen set any other
        // kind of drawable.
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    @Test
    public void slimBodyShowsThePhotoTurnedAndTitledForHairColour() throws IOException {
        // As home's action 4 starts it.
        Intent intent = new Intent(context, SlimBodyActivity.class);
        intent.putExtra("path", writePicture(new File(context.getCacheDir(), "slim.png"), 40, 20).getPath());
        // A 40x20 picture with orientation 90 is expected to show as 20x40, turned by the extra
        // before display.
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
        // A half turn keeps the 40-pixel width, and a solid red picture is still red at (0,0)
        // after it, so only width and colour are checked.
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
        // The count label reads KEY_CHOOSE over KEY_MAX_COUNT, here 1 / 4.
        assertEquals("1 / 4", ((TextView) activity.findViewById(R.id.txt_list_photo_count)).getText().toString());
    }

    @Test
    public void galleryListsTheSavedPicturesNewestFirst() throws IOException {
        // The folder is the storage root with the app's directory string appended as-is, with no
        // separator added, so the resource value has to supply one.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + context.getString(R.string.directory));
        writePicture(new File(folder, "1000.png"), 10, 10);
        writePicture(new File(folder, "2000.jpg"), 10, 10);
        // notes.txt holds PNG bytes but is left out of the list, so the listing goes by file name,
        // not content; of the two pictures, 2000.jpg comes first.
        writePicture(new File(folder, "notes.txt"), 10, 10);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();

        GridView grid = activity.findViewById(R.id.grid_gallery);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("2000.jpg", ((File) grid.getAdapter().getItem(0)).getName());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_gallery_empty).getVisibility());
    }

    @Test
    public void saveAndShareSharesThePictureAndEditMoreGoesHome() throws IOException {
        // FileProvider keeps the roots it resolved in a static cache, which outlives the test that
        // filled it, while each test has its own storage folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // As the frame editor starts it after a save.
        String path = writePicture(new File(Environment.getExternalStorageDirectory(), "PhotoFrame/3000.png"), 30, 20).getPath();
        // The saved path goes in under KEY_CHOOSE, the same key assertSavedForSharing in
        // MainActivityTest reads.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHOOSE", path);
        SaveAndShareActivity activity = Robolectric.buildActivity(SaveAndShareActivity.class,
                new Intent(context, SaveAndShareActivity.class).putExtras(bundle)).setup().get();
        assertEquals(30, shown(activity.findViewById(R.id.imv_save_share)).getWidth());

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; its stream is a content
        // uri, so the picture is shared through a provider rather than as a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        activity.findViewById(R.id.btn_edit_more).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.garreza.photo.activity.MainActivity", home.getComponent().getClassName());
        // Edit more starts MainActivity with editMore and the saved path, then finishes this
        // screen.
        assertTrue(home.getBooleanExtra("editMore", false));
        assertEquals(path, home.getStringExtra("imagePath"));
        assertTrue(activity.isFinishing());
    }
    /**
     * Sends one MotionEvent at (x, y) through dispatchTouchEvent, with downTime, eventTime and
     * meta state all 0, then recycles it.
     */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static int centreAlpha(Bitmap bitmap) {
        // Alpha of the middle pixel found by integer division, for example (20,20) in a 40x40
        // bitmap.
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void cutFromMotionErasesUndoesRedoesAndReturnsTheCutOut() throws IOException {
        // MotionFragment writes its crop to tmp191119 and starts the cut for request 2312; an opaque photo (JPEG).
        Bitmap crop = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        crop.eraseColor(Color.RED);
        // JPEG has no alpha channel, so the starting crop is fully opaque and any transparency in
        // the result can only come from erasing.
        try (FileOutputStream out = context.openFileOutput("tmp191119", Context.MODE_PRIVATE)) {
            crop.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // from 999 with bounds of 5,5 acts as the motion caller; no path extra is given, so the
        // picture is the tmp191119 file written above.
        Intent intent = new Intent(context, CutActivity.class).putExtra("from", 999)
                .putExtra("boundLeft", 5).putExtra("boundTop", 5);
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        // Idling lets the cut view finish its posted set-up, so its size and bitmap are ready for
        // the touch below.
        ShadowLooper.idleMainLooper();
        CutView cutView = activity.findViewById(R.id.cut_view);
        View undo = activity.findViewById(R.id.btn_eraser_undo_cut);
        View redo = activity.findViewById(R.id.btn_eraser_redo_cut);
        assertFalse(undo.isEnabled());

        // A tap, down and up at the same point in the view's centre, should clear the centre of
        // the result to alpha under 128 and enable undo.
        float x = cutView.getWidth() / 2f, y = cutView.getHeight() / 2f;
        touch(cutView, MotionEvent.ACTION_DOWN, x, y);
        touch(cutView, MotionEvent.ACTION_UP, x, y);
        assertTrue(centreAlpha(cutView.getResultBitmap()) < 128);
        assertTrue(undo.isEnabled());

        // Undo brings back full alpha 255 and enables redo; redo makes the centre see-through
        // again.
        undo.performClick();
        assertEquals(255, centreAlpha(cutView.getResultBitmap()));
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertTrue(centreAlpha(cutView.getResultBitmap()) < 128);

        // Done sets RESULT_OK with an intent, overwrites tmp191119 with the cut-out and finishes.
        // The corner keeps the crop's opaque red, checked with some slack for JPEG colour drift.
        activity.findViewById(R.id.btn_cut_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent());
        Bitmap cutOut = BitmapFactory.decodeStream(context.openFileInput("tmp191119"));
        assertTrue(centreAlpha(cutOut) < 128);
        int corner = cutOut.getPixel(0, 0);
        assertTrue(Color.alpha(corner) == 255 && Color.red(corner) > 240 && Color.green(corner) < 16);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cutFromHomeOpensTheEditorOnTheCutOut() throws IOException {
        // Home's background shop item (action -3) starts the cut on a picked photo, request 404.
        Intent intent = new Intent(context, CutActivity.class).putExtra("from", -3)
                .putExtra("path", writePicture(new File(context.getCacheDir(), "cut.png"), 40, 20).getPath())
                .putExtra("orientationImage", 90)
                .putExtra("shop", true).putExtra("typeItem", "background").putExtra("package", "bg.pack");
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Done on a cut started from home opens FrameEditorActivity instead of returning a result,
        // passing from on as fromFrame and leaving the shop extras unchanged.
        activity.findViewById(R.id.btn_cut_done).performClick();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.garreza.photo.activity.FrameEditorActivity", editor.getComponent().getClassName());
        assertEquals(-3, editor.getIntExtra("fromFrame", 0));
        assertTrue(editor.getBooleanExtra("shop", false));
        assertEquals("background", editor.getStringExtra("typeItem"));
        assertEquals("bg.pack", editor.getStringExtra("package"));
        Bitmap cutOut = BitmapFactory.decodeStream(context.openFileInput("tmp191119"));
        // The 40x20 picture at orientation 90 is written out as 20x40, so the cut-out is saved
        // upright.
        assertEquals(20, cutOut.getWidth());
        assertEquals(40, cutOut.getHeight());
    }

    @Test
    public void shopReturnsTheUsedItemAndTheDownload() throws Exception {
        // Home has loaded the catalogue; the frame editor opens the frame shop for request 2312.
        HomeHost.reset();
        // Home is loaded first so the catalogue the shop lists is in place; with request 2312 the
        // shop opens on frames.
        HomeHost.startLoaded();
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class,
                new Intent(context, ShopActivity.class).putExtra("request", 2312)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("frame", activity.shopFragment.materialType);

        // Tapping row 0 opens the preview; its first button starts the download, and the test
        // waits until it reads USE.
        ShopTest.tap(activity.shopFragment.rcvShop, 0);
        TextView download = ShopTest.button(DialogUtils.findPreviewFragment(activity), 0);
        download.performClick();
        HomeHost.waitFor(() -> "USE".contentEquals(download.getText()));
        // The second click uses the item: the shop returns RESULT_OK with the item's package in
        // is_use_sticker and is_download_completed set to true, then finishes.
        download.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("frame_1", data.getStringExtra("is_use_sticker"));
        assertTrue(data.getBooleanExtra("is_download_completed", false));
        assertTrue(activity.isFinishing());
    }
}
