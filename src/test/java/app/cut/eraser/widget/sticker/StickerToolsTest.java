/*
 * Exercises the sticker tools of FrameEditorActivity: adding, selecting, copying and deleting a
 * sticker, then opacity, blur, motion blur, focal zoom, hair colour and skew. It also covers the
 * eraser with its undo history, a pack returned from the shop and a gallery cut-out. Most tests
 * start the editor from EditorHost, add sticker_02 with addFromList, and drive it with touches
 * placed by at(). Transparency at fixed pixels of the sticker's bitmap shows whether an effect
 * reached past the square's edge.
 */
package app.cut.eraser.widget.sticker;

import static app.test.EditorHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.photo.activity.CutActivity;
import com.garreza.photo.activity.FrameEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import app.cut.eraser.utils.DimenUtils;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The sticker jobs through FrameEditorActivity: sticker_02 of the sticker list is a green square
 * filling 12..83 of its 96x96 picture, so pixel (6, 48) lies outside it.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerToolsTest {

    /**
     * Opens the sticker panel, taps item 1 of its list and returns the container's last child,
     * which is the sticker just added.
     */
    private static SavedSticker addFromList(FrameEditorActivity activity) {
        activity.findViewById(R.id.button_pip_sticker).performClick();
        idle();
        clickItem(activity, R.id.rcv_sticker_items, 1);
        return (SavedSticker) activity.stickerContainer.getChildAt(activity.stickerContainer.getChildCount() - 1);
    }

    /** The screen point of a point of the sticker's picture. */
    private static float[] at(SavedSticker sticker, float x, float y) {
        // Picture coordinates are offset by the sticker's left and top, then mapped through its
        // canvas matrix. For example, (0, 0) gives the picture's top-left corner on screen.
        float[] p = {x + sticker.getStickerData().left, y + sticker.getStickerData().top};
        sticker.getStickerData().getCanvasMatrix().mapPoints(p);
        return p;
    }

    private static void touch(View view, int action, long time, float[] p) {
        // Down time is 0 for every event; only the event time differs, and no meta keys are
        // pressed.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, p[0], p[1], 0));
    }

    /**
     * One move jumps straight from start to end, with 10 ms between steps.
     */
    private static void drag(View view, float[] from, float[] to) {
        touch(view, MotionEvent.ACTION_DOWN, 0, from);
        touch(view, MotionEvent.ACTION_MOVE, 10, to);
        touch(view, MotionEvent.ACTION_UP, 20, to);
    }

    private static void release(FrameEditorActivity activity, int bar, int progress) {
        SeekBar seekBar = activity.findViewById(bar);
        seekBar.setProgress(progress);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly
        // to act as the finger leaving the bar.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    @Test
    public void stickerFromTheListIsAddedSelectedReleasedDuplicatedBesideAndDeleted() throws Exception {
        FrameEditorActivity activity = start(editorIntent());
        SavedSticker sticker = addFromList(activity);
        assertEquals(1, activity.stickerContainer.getChildCount());
        // A new sticker arrives selected, is the editor's current sticker and shows the edit
        // options.
        assertTrue(sticker.isViewSelected());
        assertSame(sticker, FrameEditorActivity.getCurrentSticker(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sticker_edit_option).getVisibility());

        // a touch beside it releases it
        touch(sticker, MotionEvent.ACTION_DOWN, 0, at(sticker, -20, -20));
        // Releasing also clears the current sticker and hides fl_sticker_edit.
        assertFalse(sticker.isViewSelected());
        assertNull(FrameEditorActivity.getCurrentSticker(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_sticker_edit).getVisibility());

        // a double tap on it places a selected copy 100 px to the right
        float[] middle = at(sticker, 48, 48);
        // The second press starts 100 ms after the first lifts; together the two taps make the
        // double tap.
        touch(sticker, MotionEvent.ACTION_DOWN, 1000, middle);
        touch(sticker, MotionEvent.ACTION_UP, 1050, middle);
        touch(sticker, MotionEvent.ACTION_DOWN, 1150, middle);
        touch(sticker, MotionEvent.ACTION_UP, 1200, middle);
        assertEquals(2, activity.stickerContainer.getChildCount());
        // The copy is the container's second child and takes the selection from the original.
        SavedSticker copy = (SavedSticker) activity.stickerContainer.getChildAt(1);
        assertSame(copy, FrameEditorActivity.getCurrentSticker(activity));
        assertFalse(sticker.isViewSelected());
        // Comparing the mapped top-left corners shows the copy sits 100 screen px to the right,
        // within 0.01.
        assertEquals(at(sticker, 0, 0)[0] + 100, at(copy, 0, 0)[0], 0.01f);

        // the delete handle on its corner takes the copy away
        touch(copy, MotionEvent.ACTION_DOWN, 2000, at(copy, 0, 0));
        // This press at 2000 comes 800 ms after the double tap's last lift, on the copy's mapped
        // (0, 0) corner.
        assertEquals(1, activity.stickerContainer.getChildCount());
    }

    @Test
    public void barsSkewAndHairColourChangeTheSelectedSticker() throws Exception {
        FrameEditorActivity activity = start(editorIntent());
        SavedSticker sticker = addFromList(activity);
        // The untouched bitmap is kept to compare against after the hair colour is removed.
        Bitmap plain = sticker.getSavedStickerBitmap();
        assertEquals(0, Color.alpha(plain.getPixel(6, 48)));

        activity.findViewById(R.id.btn_sticker_transparent).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_opacity)).setProgress(80);
        // The opacity bar's progress becomes the paint's alpha directly: 80 on the bar gives an
        // alpha of 80 out of 255.
        assertEquals(80, sticker.stickerPaint.getAlpha());
        activity.findViewById(R.id.btn_sticker_blur).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_blur)).setProgress(50);
        // Blur 50 spreads colour past the square's edge at 12 to column 6; the bar is set back to
        // 0 before the next tool.
        assertTrue(Color.alpha(sticker.getSavedStickerBitmap().getPixel(6, 48)) > 0);
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_blur)).setProgress(0);

        // motion blur and focal zoom wait for the bar's release
        activity.findViewById(R.id.btn_sticker_motion_blur).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_motion_blur_angle)).setProgress(50);
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_motion_blur_distance)).setProgress(20);
        // Without a release, the motion blur bars leave the bitmap unchanged.
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(6, 48)));
        release(activity, R.id.seekbar_sticker_motion_blur_distance, 20);
        assertTrue(Color.alpha(sticker.getSavedStickerBitmap().getPixel(6, 48)) > 0);
        // At angle 50 and distance 20, the smear reaches column 6, 6 px left of the square, but
        // not column 90, 7 px right of its edge at 83.
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(90, 48)));
        release(activity, R.id.seekbar_sticker_motion_blur_distance, 0);
        activity.findViewById(R.id.btn_sticker_focal_zoom).performClick();
        release(activity, R.id.seekbar_sticker_focal_zoom_horizontal, 100);
        // Horizontal focal zoom at 100 spreads colour sideways to (6, 48) but not upward to (48,
        // 6).
        assertTrue(Color.alpha(sticker.getSavedStickerBitmap().getPixel(6, 48)) > 0);
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(48, 6)));
        release(activity, R.id.seekbar_sticker_focal_zoom_horizontal, 0);

        activity.findViewById(R.id.btn_frame_hair_color).performClick();
        clickItem(activity, R.id.rcv_frame_hair_color, 1);
        // Hair colour item 1 tints the middle pixel; choosing none puts back exactly the untouched
        // colour.
        assertNotEquals(plain.getPixel(48, 48), sticker.getSavedStickerBitmap().getPixel(48, 48));
        activity.findViewById(R.id.btn_frame_hair_color_none).performClick();
        assertEquals(plain.getPixel(48, 48), sticker.getSavedStickerBitmap().getPixel(48, 48));

        // a skewed corner widens the picture; reset puts it back, done applies it at full opacity
        activity.findViewById(R.id.btn_sticker_skew).performClick();
        // The sticker's paint is at alpha 0 while SkewView, the first child of fl_eraser_sticker,
        // is open.
        assertEquals(0, sticker.stickerPaint.getAlpha());
        SkewView skew = (SkewView) ((android.view.ViewGroup) activity.findViewById(R.id.fl_eraser_sticker)).getChildAt(0);
        float[] corner = at(sticker, 0, 0);
        // Pulling the top-left corner 30 px to the left makes the skewed source wider than the 96
        // px picture.
        drag(skew, corner, new float[]{corner[0] - 30, corner[1]});
        assertTrue(skew.getSourceBitmap().getWidth() > 96);
        activity.findViewById(R.id.resetSkew).performClick();
        activity.findViewById(R.id.apply_skew).performClick();
        assertEquals(96, sticker.getSavedStickerBitmap().getWidth());
        assertEquals(255, sticker.stickerPaint.getAlpha());
    }

    @Test
    public void eraserModesKeepSizeAndHardnessAndFollowTheHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Saved before the editor starts, so the eraser bars must read these values from
        // DimenUtils.
        DimenUtils.saveInt(context, "sizeEraserSticker", 30);
        DimenUtils.saveInt(context, "hardnessEraser", 100);
        FrameEditorActivity activity = start(editorIntent());
        SavedSticker sticker = addFromList(activity);
        ((SeekBar) activity.findViewById(R.id.seekbar_sticker_blur)).setProgress(30);
        // The blur and the source's middle pixel are recorded so later checks can compare against
        // them.
        int blur = sticker.getBlurSticker();
        int green = sticker.sourceBitmap.getPixel(48, 48);
        View undo = activity.findViewById(R.id.btn_eraser_undo), redo = activity.findViewById(R.id.btn_eraser_redo);
        activity.findViewById(R.id.btn_sticker_eraser).performClick();
        idle();
        PipView eraser = FrameEditorActivity.getEraserView(activity);
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekbar_size_cut)).getProgress());
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.seekbar_hardness_cut)).getProgress());
        // A fresh eraser has no history, so undo and redo both start disabled.
        assertFalse(undo.isEnabled() || redo.isEnabled());

        activity.findViewById(R.id.layout_eraser).performClick();
        // The drag from 30 to 66 along row 48 passes (48, 48), which becomes fully transparent.
        drag(eraser, at(sticker, 30, 48), at(sticker, 66, 48));
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(48, 48)));
        assertTrue(undo.isEnabled());
        // Undo brings the green back and empties the undo side; redo clears it again and leaves
        // redo disabled, one step each way.
        undo.performClick();
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        assertEquals(green, eraser.getSourceBitmap().getPixel(48, 48));
        redo.performClick();
        assertFalse(redo.isEnabled());
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(48, 48)));

        activity.findViewById(R.id.layout_redraw).performClick();
        // Redraw mode paints the source back: a drag from 40 to 56 restores exactly the green at
        // the middle.
        drag(eraser, at(sticker, 40, 48), at(sticker, 56, 48));
        assertEquals(green, eraser.getSourceBitmap().getPixel(48, 48));
        activity.findViewById(R.id.layout_zoom).performClick();
        // In zoom mode, a drag from 4 to 20 must not erase, so (10, 48) keeps some alpha.
        drag(eraser, at(sticker, 4, 48), at(sticker, 20, 48));
        assertNotEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(10, 48)));

        ((SeekBar) activity.findViewById(R.id.seekbar_size_cut)).setProgress(40);
        ((SeekBar) activity.findViewById(R.id.seekbar_hardness_cut)).setProgress(60);
        // Moving the bars saves their new values, 40 and 60, at once under the same keys.
        assertEquals(40, DimenUtils.getInt(context, "sizeEraserSticker", 0));
        assertEquals(60, DimenUtils.getInt(context, "hardnessEraser", 0));

        // done puts the erased picture on the sticker, which keeps its blur
        Bitmap erased = eraser.getSourceBitmap();
        activity.findViewById(R.id.btn_eraser_sticker_done).performClick();
        assertNull(FrameEditorActivity.getEraserView(activity));
        // The very bitmap the eraser worked on becomes defaultColorBitmap, not a copy of it.
        assertSame(erased, sticker.defaultColorBitmap);
        assertEquals(blur, sticker.getBlurSticker());
    }

    @Test
    public void aPackDownloadedInTheShopIsShownOnReturn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"a.png", "b.png"})
            write(new File(context.getFilesDir(), "s/zeta/" + name), solid(20, 20, Color.MAGENTA));
        FrameEditorActivity activity = start(editorIntent());
        activity.findViewById(R.id.button_pip_sticker).performClick();
        idle();
        activity.findViewById(R.id.btn_sticker_shop).performClick();
        ShadowActivity.IntentForResult shop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2311, shop.requestCode);
        // the shop downloads "alpha", listed before the earlier "zeta", and hands it back
        for (String name : new String[]{"a.png", "b.png", "c.png"})
            write(new File(context.getFilesDir(), "s/alpha/" + name), solid(20, 20, Color.CYAN));
        shadowOf(activity).receiveResult(shop.intent, Activity.RESULT_OK,
                new Intent().putExtra("is_download_completed", true).putExtra("is_use_sticker", "alpha"));
        // Three items means the list now shows alpha's three pictures rather than zeta's two.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rcv_sticker_items)).getAdapter().getItemCount());
    }

    @Test
    public void aCutOutFromTheGalleryBecomesASticker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrameEditorActivity activity = start(editorIntent());
        activity.findViewById(R.id.button_pip_cut).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9, gallery.requestCode);
        File picked = write(new File(context.getCacheDir(), "gallery.png"), solid(40, 40, Color.GREEN));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked picture is handled before the cut activity starts, so the test waits for that
        // start instead of reading it at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cut = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, cut.requestCode);
        assertEquals(CutActivity.class.getName(), cut.intent.getComponent().getClassName());
        // The cut activity receives a path to a non-empty file.
        assertTrue(new File(cut.intent.getStringExtra("path")).length() > 0);

        // The 50x80 picture written to tmp191119 before the result arrives is what becomes the
        // sticker: its height of 80 differs from the 40x40 gallery picture.
        write(new File(context.getFilesDir(), "tmp191119"), solid(50, 80, Color.GREEN));
        // The cut result carries no data intent.
        shadowOf(activity).receiveResult(cut.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, activity.stickerContainer.getChildCount());
        assertEquals(80, ((SavedSticker) activity.stickerContainer.getChildAt(0)).getSavedStickerBitmap().getHeight());
    }
}
