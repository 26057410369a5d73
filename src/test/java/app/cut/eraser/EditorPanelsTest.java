/*
 * Runs one test per editor panel, each row giving its start-up flag or null, its fragment tag, its
 * tool button and a check on two result pixels. The test opens the panel, makes an edit and leaves
 * by back, then by cancel, then by apply, checking that only apply replaces the activity's
 * originalBitmap and that the applied result passes the row's check. edit picks what to do from
 * the panel's concrete type: move the glitch slider, take a ready result, or draw a stroke on the
 * panel's brush view.
 */
package app.cut.eraser;

import static app.test.EditorHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import com.garreza.photo.activity.FrameEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;

/**
 * Each of the editor's brush, blur, PIP and glitch panels, opened by its start-up flag (the blur
 * effect, listed as null, has none) and by its tool button, on the editor's photo: left half red,
 * right half blue. An edit is one stroke along row 200 (the glitch amount at full); the result is probed on that
 * row and off it at row 20, at x 299, just left of the colour edge.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EditorPanelsTest {
    /**
     * Each run is named after its flag, so the effect row shows as null.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> panels() {
        // Each check takes the pixel on the stroke row first, then the one off it; for example the
        // brush row needs exactly 0xFFE53935 on row 200 and plain red on row 20, and glitch at
        // full needs black at both.
        return Arrays.asList(new Object[][]{
                {"openBlur", "blur_fragment", R.id.button_pip_blur, (BiPredicate<Integer, Integer>) (on, off) -> on != Color.RED && off == Color.RED},
                {"openSplash", "blur_fragment", R.id.button_pip_color, (BiPredicate<Integer, Integer>) (on, off) -> on == Color.RED && Color.red(off) == Color.green(off)},
                {"openBrush", "brushFragment", R.id.button_pip_brush, (BiPredicate<Integer, Integer>) (on, off) -> on == 0xFFE53935 && off == Color.RED},
                {"openPIP", "pip_fragment", R.id.button_pip_pip, (BiPredicate<Integer, Integer>) (on, off) -> on == Color.RED && off != Color.RED},
                {"openGlitch", "glitch_fragment", R.id.button_pip_glitch, (BiPredicate<Integer, Integer>) (on, off) -> on == Color.BLACK && off == Color.BLACK},
                {null, "effect_fragment", R.id.button_pip_blur_effect, (BiPredicate<Integer, Integer>) (on, off) -> on == Color.RED && off != Color.RED},
        });
    }

    private final String flag;
    private final String tag;
    private final int button;
    private final BiPredicate<Integer, Integer> edited;
    private FrameEditorActivity activity;

    /**
     * The runner builds one instance per row, in the row's order of values.
     */
    public EditorPanelsTest(String flag, String tag, int button, BiPredicate<Integer, Integer> edited) {
        this.flag = flag;
        this.tag = tag;
        this.button = button;
        this.edited = edited;
    }

    private Fragment panel() {
        // Returns null once the panel has been removed, which the test uses to see that back,
        // cancel and apply closed it.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Makes the edit and returns what apply would hand over.
     */
    private Bitmap edit() {
        Fragment panel = panel();
        // Glitch is edited through its amount slider rather than by touch; at 100 its resultBitmap
        // is read back.
        if (panel instanceof GlitchFragment) {
            ((SeekBar) panel.getView().findViewById(R.id.seekbar_glitch_amount)).setProgress(100);
            return ((GlitchFragment) panel).resultBitmap;
        }
        // This panel takes no input, so its resultBitmap is returned as it stands.
        if (panel instanceof FrameEditorFragment) {
            return ((FrameEditorFragment) panel).resultBitmap;
        }
        // The other panel types each hold a BlurFragment.BrushView; the chain picks it by type and
        // casts any remaining panel to EffectFragment.
        BlurFragment.BrushView view = panel instanceof BlurFragment ? ((BlurFragment) panel).brushView
                : panel instanceof BlurHelper ? ((BlurHelper) panel).brushView : ((EffectFragment) panel).brushView;
        // Three points along row 200 in picture coordinates: x 0, the colour edge at 300, and 600.
        float[] points = {0, 200, 300, 200, 600, 200};
        // The view's matrix is applied to the points before they are used as touch positions, so
        // the stroke lands on row 200 of the picture whatever the view's scale.
        view.matrix.mapPoints(points);
        stroke(view, points);
        return view.result;
    }

    private void click(int id) {
        // Finds the button within the panel's own view, then idles so the resulting close goes
        // through.
        panel().getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void panelOpensOnThePhotoBackAndCancelLeaveItApplyPutsTheResultOnTheCanvas() throws Exception {
        Intent intent = editorIntent();
        // Flag rows open the panel at start-up; the null row relies on the button click below.
        if (flag != null)
            intent.putExtra(flag, true);
        activity = start(intent);
        // Kept to check by identity that back and cancel leave the very same bitmap.
        Bitmap photo = activity.originalBitmap;
        if (flag == null) {
            activity.findViewById(button).performClick();
            idle();
        }
        assertNotNull(panel());
        // An edit comes before back, so back is tested on a panel that has changes.
        edit();
        activity.onBackPressed();
        idle();
        assertNull(panel());
        assertSame(photo, activity.originalBitmap);

        activity.findViewById(button).performClick();
        idle();
        edit();
        click(R.id.button_cancel_action);
        assertNull(panel());
        assertSame(photo, activity.originalBitmap);
        // Even after the edit, the photo just left of the edge on the stroke row is still red.
        assertEquals(Color.RED, photo.getPixel(299, 200));

        activity.findViewById(button).performClick();
        idle();
        // The result is taken before apply, which must install that same object as originalBitmap.
        Bitmap result = edit();
        assertTrue(edited.test(result.getPixel(299, 200), result.getPixel(299, 20)));
        click(R.id.button_apply_action);
        assertNull(panel());
        assertSame(result, activity.originalBitmap);
    }
}
