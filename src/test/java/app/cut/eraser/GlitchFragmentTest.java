package app.cut.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The glitch panel hosted the way FrameEditorActivity.showGlitchFragment adds it (kept off the
 * test compile until MotionFragment, whose listener it takes, is in the build).
 */
@RunWith(RobolectricTestRunner.class)
public class GlitchFragmentTest {
    FragmentActivity activity;
    GlitchFragment glitch;
    Bitmap applied;
    Boolean finished;

    void open(Bitmap picture) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.motion_fragment_container);
        activity.setContentView(container);
        glitch = new GlitchFragment();
        glitch.setSourceBitmap(picture);
        glitch.setListener(new MotionFragment.MotionListener() {
            public void onApply(Bitmap bitmap) {
                applied = bitmap;
                remove();
            }

            public void onFinish(boolean changed) {
                finished = changed;
                remove();
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, glitch, "glitch_fragment").commit();
        ShadowLooper.idleMainLooper();
    }

    void remove() {
        activity.getSupportFragmentManager().beginTransaction().remove(glitch).commit();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Red, green and blue columns ten pixels wide.
     */
    static Bitmap columns() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, colors[x / 10 % 3]);
            }
        }
        return bitmap;
    }

    @Test
    public void glitchShiftsChannelsAndApplyReturnsIt() {
        Bitmap picture = columns();
        open(picture);
        SeekBar amount = (SeekBar) glitch.getView().findViewById(R.id.seekbar_glitch_amount);
        amount.setProgress(100);
        assertTrue(glitch.changed);
        // At full amount red and blue come from 10 px, one column, away: the 6 blue columns turn
        // red and the 7 red ones blue (or black at the left edge), wherever a slice moved the row.
        Bitmap shown = glitch.resultBitmap;
        int red = 0;
        for (int x = 0; x < 200; x++) {
            red += shown.getPixel(x, 0) == Color.RED ? 1 : 0;
        }
        assertEquals(60, red);
        glitch.getView().findViewById(R.id.button_apply_action).performClick();
        assertSame(shown, applied);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("glitch_fragment"));
    }

    @Test
    public void noAmountLeavesThePictureAndBackReportsNoChange() {
        Bitmap picture = columns();
        Bitmap same = GlitchFragment.glitchBitmap(picture, 0);
        assertTrue(same.sameAs(picture));
        open(picture);
        glitch.closeAdjust();
        assertFalse(finished);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("glitch_fragment"));
        assertEquals(Color.RED, picture.getPixel(0, 0));
    }
}
