/*
 * Drives the text tool end to end through the frame editor. The text button opens
 * TextEditorFragment, and an empty entry is refused with a toast. A typed word with a chosen font,
 * colour, opacity and alignment is then confirmed and becomes a TextDecorateView in
 * stickerContainer. Saving writes a picture whose path comes back in the KEY_CHOOSE extra of the
 * started activity, and the test scans that picture for a pixel only the green text can give.
 */
package app.cut.eraser.widgets.text;

import static app.test.EditorHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.garreza.photo.activity.FrameEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.cut.eraser.TextEditorFragment;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The text job through FrameEditorActivity's text button, on its red and blue photo.
 */
@RunWith(RobolectricTestRunner.class)
public class TextToolTest {

    @Test
    public void typedTextBecomesADecorationOnTheCanvasAndInTheSavedPicture() throws Exception {
        // Granted before start so the save at the end writes its file instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FrameEditorActivity activity = start(editorIntent());
        activity.findViewById(R.id.button_pip_text).performClick();
        idle();
        // The fragment is looked up by its tag only after idle(), since the click just schedules
        // the fragment transaction.
        TextEditorFragment editor = (TextEditorFragment) activity.getSupportFragmentManager().findFragmentByTag(DecorateManager.EDITOR_TAG);
        View root = editor.getView();

        // the code's own check: an empty text adds nothing
        editor.editText.setText("");
        root.findViewById(R.id.text_lib_ok).performClick();
        assertEquals(activity.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
        // stickerContainer is still empty, so the text confirmed below must land at child index 0.
        assertEquals(0, activity.stickerContainer.getChildCount());

        editor.editText.setText("Hello");
        ((GridView) root.findViewById(R.id.gridview_font)).performItemClick(null, 0, 0);
        // The colour button opens the colour grid; its item 6 and the opacity bar at 200 together
        // must give argb(200, 0, 255, 0), as checked below.
        root.findViewById(R.id.text_lib_color).performClick();
        ((GridView) root.findViewById(R.id.gridViewColor)).performItemClick(null, 6, 6);
        ((SeekBar) root.findViewById(R.id.seekbar_text_color_opacity)).setProgress(200);
        // One tap on the align button leaves the paint at Paint.Align.CENTER.
        root.findViewById(R.id.text_lib_align).performClick();
        root.findViewById(R.id.text_lib_ok).performClick();
        idle();
        // After OK and idle() the editor fragment is no longer in the manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DecorateManager.EDITOR_TAG));
        TextStickerModel text = ((TextDecorateView) activity.stickerContainer.getChildAt(0)).getTextData();
        assertEquals("Hello", text.text);
        assertEquals("font_text/DejaVuSansMono.ttf", text.getFontPath());
        assertEquals(Color.argb(200, 0, 255, 0), text.paint.getColor());
        assertEquals(Paint.Align.CENTER, text.paint.getTextAlign());

        // the saved picture holds green text over the red and blue photo
        activity.findViewById(R.id.button_save_pip_image).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("KEY_CHOOSE"));
        boolean green = false;
        for (int x = 0; x < saved.getWidth() && !green; x++) {
            for (int y = 0; y < saved.getHeight() && !green; y++) {
                int pixel = saved.getPixel(x, y);
                // Pure red (255, 0, 0) or pure blue fails both tests by far. Green at alpha 200
                // over red blends to about (55, 200, 0): 200 beats 55 + 80 and 0 + 80, so only
                // text pixels pass, with room for JPEG loss. Both loops stop at the first match.
                green = Color.green(pixel) > Color.red(pixel) + 80 && Color.green(pixel) > Color.blue(pixel) + 80;
            }
        }
        assertTrue(green);
    }
}
