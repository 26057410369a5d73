/*
 * Starts CutActivity on a 40x40 red image and drives its toolbar, checking the CutView it hosts:
 * the size and hardness sliders set brushSize, hardness and the size label; the zoom and eraser
 * buttons switch drawing and the undo button; and after a toggle broadcast each mode button sets
 * its own mode. The steps run in one order because undo's state depends on the tap recorded before
 * zoom.
 */
package app.cut.eraser;

import static app.test.EditorHost.idle;
import static app.test.EditorHost.solid;
import static app.test.EditorHost.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garreza.photo.activity.CutActivity;
import com.garreza.photo.widgets.canvas.CutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

/** The cut screen's toolbar as CutActivity hosts it (erase, undo, redo and done: ScreensTest). */
@RunWith(RobolectricTestRunner.class)
public class CutEraserFragmentTest {

    @Test
    public void slidersZoomAndToggleReachTheCutCanvas() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CutActivity.class)
                .putExtra("path", write(new File(context.getCacheDir(), "cut.png"), solid(40, 40, Color.RED)).getPath());
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        // Lets queued main-looper work finish so the views are laid out before their sizes are
        // read.
        idle();
        CutView cut = activity.cutView;
        View undo = activity.findViewById(R.id.btn_eraser_undo_cut);

        ((SeekBar) activity.findViewById(R.id.seekbar_size_cut)).setProgress(30);
        ((SeekBar) activity.findViewById(R.id.seekbar_hardness_cut)).setProgress(70);
        assertEquals(30, cut.brushSize);
        assertEquals(70, cut.hardness);
        assertEquals("30", ((TextView) activity.findViewById(R.id.tvSizeCount)).getText().toString());

        // Zoom stops drawing and turns undo off; leaving it, undo follows the history again.
        float x = cut.getWidth() / 2f, y = cut.getHeight() / 2f;
        // One tap in the centre records a step, which gives undo history to be enabled for once
        // zoom is left.
        cut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        cut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        activity.findViewById(R.id.layout_zoom).performClick();
        assertFalse(cut.drawEnabled);
        // Zoom disables undo even though a step exists.
        assertFalse(undo.isEnabled());
        activity.findViewById(R.id.layout_eraser).performClick();
        assertTrue(cut.drawEnabled);
        // Back on the eraser, undo is enabled again because of that recorded tap.
        assertTrue(undo.isEnabled());

        // Toggled, each control sets its own mode; the highlighted one is clicked again at once.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("toggle-broadcastintent").putExtra("isToggle", true));
        idle();
        assertEquals(CutView.MODE_ERASER, cut.mode);
        activity.findViewById(R.id.btn_redraw_cut).performClick();
        // The redraw button sets its own mode and becomes the selected control.
        assertEquals(CutView.MODE_REDRAW, cut.mode);
        assertTrue(activity.findViewById(R.id.btn_redraw_cut).isSelected());
    }
}
