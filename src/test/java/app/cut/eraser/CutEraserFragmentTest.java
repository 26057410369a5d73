package app.cut.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import beautyrooom.filtersforselfie.sweet.face.camera.R;
import f.c.a.o.d.EraserActionListener;
import f.c.a.o.d.EraserView;

@RunWith(RobolectricTestRunner.class)
public class CutEraserFragmentTest {
    final List<String> calls = new ArrayList<>();
    EraserView view;

    /** Stands for the cut screen's controller, which keeps the undo history. */
    class Controller implements CutEraserFragment.EraserController, EraserActionListener {
        public void attachView(EraserView eraserView) { view = eraserView; }
        public void onSizeChanged(int size) { calls.add("size " + size); }
        public void onHardnessChanged(int size) { calls.add("hardness " + size); }
        public void onSizeChangeFinished() { }
        public void onHardnessChangeFinished() { }
        public void setEraserMode() { calls.add("eraser"); }
        public void setRedrawMode() { calls.add("redraw"); }
        public void setControlsEnabled(boolean enabled) { calls.add("controls " + enabled); }
        public void onUndo() { calls.add("undo"); view.setUndoEnabled(false); view.setRedoEnabled(true); }
        public void onRedo() { calls.add("redo"); }
    }

    @Test
    public void modesSlidersHistoryAndToggleReachTheController() {
        Controller controller = new Controller();
        CutEraserFragment toolbar = CutEraserFragment.newInstance(20, 50);
        toolbar.setController(controller);
        toolbar.setActionListener(controller);
        FragmentActivity activity = PanelHost.host(toolbar, "cut_eraser");
        View root = toolbar.getView();
        assertTrue(root.findViewById(R.id.btn_eraser_cut).isSelected());
        assertFalse(root.findViewById(R.id.btn_eraser_undo_cut).isEnabled());

        calls.clear();
        ((SeekBar) root.findViewById(R.id.seekbar_size_cut)).setProgress(30);
        ((SeekBar) root.findViewById(R.id.seekbar_hardness_cut)).setProgress(70);
        assertEquals(List.of("size 30", "hardness 70"), calls);
        assertEquals("30", toolbar.sizeText.getText().toString());

        // Untoggled, redraw sets the controller's eraser mode (and the other way round).
        calls.clear();
        root.findViewById(R.id.layout_redraw).performClick();
        root.findViewById(R.id.layout_zoom).performClick();
        assertEquals(List.of("eraser", "controls true", "controls true", "controls false"), calls);
        assertTrue(root.findViewById(R.id.btn_zoom_cut).isSelected());
        assertFalse(root.findViewById(R.id.btn_redraw_cut).isSelected());

        // The history enables undo; undo hands over to redo.
        view.setUndoEnabled(true);
        calls.clear();
        root.findViewById(R.id.btn_eraser_undo_cut).performClick();
        assertEquals(List.of("undo"), calls);
        assertFalse(root.findViewById(R.id.btn_eraser_undo_cut).isEnabled());
        assertTrue(root.findViewById(R.id.btn_eraser_redo_cut).isEnabled());

        // Toggled, each control sets its own mode; the highlighted one (none after zoom: redraw)
        // is clicked again at once.
        calls.clear();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("toggle-broadcastintent").putExtra("isToggle", true));
        PanelHost.idle();
        root.findViewById(R.id.btn_eraser_cut).performClick();
        assertEquals(List.of("redraw", "controls true", "eraser", "controls true"), calls);
        assertTrue(root.findViewById(R.id.btn_eraser_cut).isSelected());
    }
}
