/*
 * Writes yellow and green frame_01 images under the files folder, starts the editor as if opened
 * from the shop with the yellow frame pack, and checks that the frame panel's resultBitmap follows
 * the shop's later result to the green pack. The loop runs twice on a fresh activity, closing the
 * panel by back and then by cancel, and each time the photo remains the same red bitmap.
 */
package app.cut.eraser;

import static app.test.EditorHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.garreza.photo.activity.FrameEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The frame panel the editor opens for a frame pack from the shop (its apply is in
 * FrameEditorActivityTest): the shop's later result picks another pack, back and cancel close the
 * panel and leave the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class FramePanelTest {
    @Test
    public void shopFramePackPanelTakesTheShopsResultAndBackOrCancelLeaveThePhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A solid colour per pack makes the loaded pack readable from one pixel at 0,0.
        write(new File(context.getFilesDir(), "f/yellow/frame_01.png"), solid(60, 40, Color.YELLOW));
        write(new File(context.getFilesDir(), "f/green/frame_01.png"), solid(60, 40, Color.GREEN));
        Intent intent = editorIntent();
        intent.putExtra("shop", true);
        intent.putExtra("typeItem", "frame");
        intent.putExtra("package", "yellow");
        // One pass per way out; a new activity each pass keeps the first close from affecting the
        // second.
        for (boolean back : new boolean[]{true, false}) {
            FrameEditorActivity activity = start(intent);
            Bitmap photo = activity.originalBitmap;
            FrameImageFragment frames = activity.frameImageFragment;
            assertEquals(Color.YELLOW, frames.resultBitmap.getPixel(0, 0));

            Intent shop = new Intent().putExtra("is_download_completed", true).putExtra("is_use_sticker", "green");
            // Request code 2312 with RESULT_OK and the download-completed extra makes the panel
            // load the pack named by is_use_sticker.
            activity.onActivityResult(2312, -1, shop);
            assertEquals(Color.GREEN, frames.resultBitmap.getPixel(0, 0));

            if (back) {
                activity.onBackPressed();
            } else {
                frames.getView().findViewById(R.id.button_cancel_action).performClick();
            }
            idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("frameImageFragment"));
            assertSame(photo, activity.originalBitmap);
            // The photo is still red at the corner, so neither frame was drawn onto it.
            assertEquals(Color.RED, photo.getPixel(0, 0));
        }
    }
}
