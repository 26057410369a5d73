/*
 * Opens the editor's crop, motion and filter panels through FrameEditorActivity's tool buttons and
 * checks what each does to the editor's bitmaps. editorOn writes a given photo to the cache and
 * starts the editor on it, and open clicks a tool and returns the crop or motion panel's view. The
 * filter tests send AsyncTask work to a single worker thread; render waits for it by queueing an
 * empty task behind the earlier ones and then idles the main looper so results posted back are
 * delivered. The worker is shut down after every test.
 */
package app.cut.eraser;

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
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garreza.photo.activity.FrameEditorActivity;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cut.eraser.model.FilterItem;
import app.photo.editor.image.tools.crop.CropOverlayView;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

/** The editor's panels (crop, filters, motion), each as FrameEditorActivity opens it; the editor enlarges photos under 500 wide. */
@RunWith(RobolectricTestRunner.class)
public class PanelJobsTest {
    /**
     * Mid gray, 128 in each channel, the base the blend expectations are worked from.
     */
    static final int GRAY = Color.rgb(128, 128, 128);
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * One thread runs tasks in submission order, which render relies on: an empty task finishes
     * only after every earlier one.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void stop() {
        // Stops the worker so no thread outlives the test.
        worker.shutdownNow();
    }

    FrameEditorActivity editorOn(Bitmap photo) throws IOException {
        Intent intent = editorIntent();
        // The editor reads the picture from the selectedImagePath extra, so it goes through a file
        // first.
        intent.putExtra("selectedImagePath", write(new File(context.getCacheDir(), "panel.png"), photo).getPath());
        return start(intent);
    }

    static View open(FrameEditorActivity activity, int toolId) {
        activity.findViewById(toolId).performClick();
        idle();
        // Any tool id other than crop returns the motion panel's view.
        return toolId == R.id.button_pip_crop ? activity.cropFragment.getView() : activity.motionFragment.getView();
    }

    @Test
    public void cropShapesSetTheFrameCancelKeepsAndOkCropsTheEditorPhoto() throws IOException {
        // 640x320: left half red, right half blue
        Bitmap photo = solid(640, 320, Color.RED);
        Canvas canvas = new Canvas(photo);
        // The clip limits drawColor to the right half, x 320 to 640.
        canvas.clipRect(320, 0, 640, 320);
        canvas.drawColor(Color.BLUE);
        FrameEditorActivity activity = editorOn(photo);
        View root = open(activity, R.id.button_pip_crop);

        // Eleven ratio buttons, taken in the same order as the rows of CropOverlayView.SHAPES.
        int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11};
        CropOverlayView overlay = activity.cropFragment.cropOverlay;
        for (int mode = 0; mode < ids.length; mode++) {
            root.findViewById(ids[mode]).performClick();
            float width = overlay.getRightPos() - overlay.getLeftPos();
            float height = overlay.getBottomPos() - overlay.getTopPos();
            int[] shape = CropOverlayView.SHAPES[mode];
            // A shape whose first value is 0 must keep the photo's own 2:1; otherwise the frame's
            // width over height must be shape[0] over shape[1] within 0.03, so a row of {16, 9}
            // would need about 1.78.
            assertEquals("mode " + mode, shape[0] == 0 ? 2f : (float) shape[0] / shape[1], width / height, 0.03f);
            // Each ratio fills the photo in at least one direction: full width or full height.
            assertTrue(width == 640 || height == 320);
        }
        // Cancel leaves the photo as it was; the panel then opens afresh.
        Bitmap before = activity.originalBitmap;
        root.findViewById(R.id.button_cancel_action).performClick();
        idle();
        // Cancel removes crop_fragment outright, so reopening creates a new panel.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
        assertSame(before, activity.originalBitmap);
        root = open(activity, R.id.button_pip_crop);
        // The reopened panel has its own overlay, so the reference is taken again.
        overlay = activity.cropFragment.cropOverlay;

        // 1:1 on the 320x160 view is 160x160 at x 80; its bottom-right corner is dragged halfway
        // in, then the frame is moved right by 80 view pixels (160 picture pixels).
        root.findViewById(R.id.button2).performClick();
        // Drags the bottom-right corner from 240,160 to 160,80, shrinking the frame at x 80 to
        // 80x80 view pixels.
        stroke(overlay, 240, 160, 160, 80, 160, 80);
        // Pressing inside at 120,40 and moving to 200,40 moves the frame to view x 160 to 240,
        // which is picture x 320 to 480, all blue.
        stroke(overlay, 120, 40, 200, 40, 200, 40);
        root.findViewById(R.id.button_ok).performClick();
        idle();
        // 80 view pixels at the view's scale of 2 give 160 picture pixels each way.
        assertEquals(160, activity.originalBitmap.getWidth());
        assertEquals(160, activity.originalBitmap.getHeight());
        // The crop starts at picture x 320, the first blue column.
        assertEquals(Color.BLUE, activity.originalBitmap.getPixel(0, 0));
    }

    @Test
    public void backClosesTheCropThenTheMotionPanelAndKeepsThePhoto() throws IOException {
        // The default photo is enough here, since only the bitmap's identity is checked.
        FrameEditorActivity activity = start(editorIntent());
        Bitmap photo = activity.originalBitmap;
        FragmentManager manager = activity.getSupportFragmentManager();
        open(activity, R.id.button_pip_crop);
        open(activity, R.id.button_pip_motion);
        // Each back closes one panel, crop_fragment first and then motion_fragment, although
        // motion was opened after crop.
        for (String tag : new String[]{"crop_fragment", "motion_fragment"}) {
            activity.onBackPressed();
            idle();
            assertNull(tag, manager.findFragmentByTag(tag));
        }
        assertSame(photo, activity.originalBitmap);
        // Two backs only close panels; the activity itself is not finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void motionRepeatsTheRegionTakesTheCutBackAndAppliesToTheEditor() throws Exception {
        // 500x500 white with a black square at 250..310; the panel fits it to 320x320, the square
        // at 160..198.
        Bitmap photo = solid(500, 500, Color.WHITE);
        // A default Paint fills in black, so this draws the 60x60 black square.
        new Canvas(photo).drawRect(250, 250, 310, 310, new Paint());
        FrameEditorActivity activity = editorOn(photo);
        // Nothing drawn: apply and cancel close the panel and leave the photo.
        Bitmap before = activity.originalBitmap;
        // Both apply and cancel are tried with nothing drawn, and each must leave the same bitmap.
        for (int button : new int[]{R.id.button_apply_action, R.id.button_cancel_action}) {
            open(activity, R.id.button_pip_motion).findViewById(button).performClick();
            idle();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("motion_fragment"));
            assertSame(before, activity.originalBitmap);
        }

        View root = open(activity, R.id.button_pip_motion);
        MotionFragment motion = activity.motionFragment;
        // A closed path from 150,150 round to 150,210 in the 320x320 view, enclosing the black
        // square at 160 to 198.
        stroke(motion.eraseView, 150, 150, 150, 150, 210, 150, 210, 210, 150, 210, 150, 210);
        // A finished region makes the eraser button visible.
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnEraser).getVisibility());
        // 0 asked for is still 1 copy, 15 px to the left.
        ((SeekBar) root.findViewById(R.id.seekBar)).setProgress(0);

        // The eraser hands the region to the cut screen and takes its file back.
        root.findViewById(R.id.btnEraser).performClick();
        // The test reads the cut-screen request directly instead of running CutActivity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.garreza.photo.activity.CutActivity", started.intent.getComponent().getClassName());
        // The request carries from 999, the region's top-left 150,150 as bounds, and five
        // crop_path entries from the stroke's six points.
        assertEquals(999, started.intent.getIntExtra("from", 0));
        assertEquals(150, started.intent.getIntExtra("boundLeft", 0));
        assertEquals(150, started.intent.getIntExtra("boundTop", 0));
        assertEquals(5, started.intent.getParcelableArrayListExtra("crop_path").size());
        // At 30,30 past the bound, which is view 180,180, the saved region shows the black square.
        assertEquals(Color.BLACK, BitmapFactory.decodeStream(activity.openFileInput("tmp191119")).getPixel(30, 30));
        // The file is overwritten with 60x60 red as if edited on the cut screen, before the result
        // is delivered.
        try (FileOutputStream out = activity.openFileOutput("tmp191119", 0)) {
            solid(60, 60, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());

        root.findViewById(R.id.button_apply_action).performClick();
        idle();
        Bitmap applied = activity.originalBitmap;
        // The applied bitmap has the panel's 320 width, not the photo's 500.
        assertEquals(320, applied.getWidth());
        // 180,180 lies inside the region, which now holds the red file taken back.
        assertEquals(Color.RED, applied.getPixel(180, 180));
        // With progress 0 still giving one copy 15 px to the left, that copy spans x 135 to 195
        // and covers x 147.
        assertNotEquals(Color.WHITE, applied.getPixel(147, 180));
        // x 100 is outside both the region and its copy, so the photo's white remains.
        assertEquals(Color.WHITE, applied.getPixel(100, 180));
    }

    /** The full filter editor as the editor's adjustment button opens it, renders on a worker. */
    FilterEditFragment filters(FrameEditorActivity activity) {
        activity.findViewById(R.id.button_pip_adj).performClick();
        idle();
        // The adjustment button is expected to show the filter editor as activeFragment.
        assertTrue(activity.activeFragment.isVisible());
        return activity.activeFragment;
    }

    /** Taps a tab (its click goes through the editor to the panel), then a row of its list. */
    void choose(FrameEditorActivity activity, int tabId, int listId, int position) throws Exception {
        activity.findViewById(tabId).performClick();
        ((RecyclerView) activity.findViewById(listId)).scrollToPosition(position);
        clickItem(activity, listId, position);
        render();
    }

    void render() throws Exception {
        // With the single-thread worker, get on an empty task returns only after all earlier
        // tasks; idle then runs what they posted to the main thread.
        worker.submit(() -> { }).get();
        idle();
    }

    static Bitmap shown(FilterEditFragment editor) {
        // Reads the bitmap the preview shows so it can be compared by identity with currentBitmap.
        return ((BitmapDrawable) editor.previewView.getDrawable()).getBitmap();
    }

    @Test
    public void filterEditorShowsItsListAndPreviewApplyReturnsTheResultCancelNothing() throws Exception {
        // Panel AsyncTasks run on the test's worker so render can wait for them.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        FrameEditorActivity activity = editorOn(solid(40, 40, GRAY));
        FilterEditFragment editor = filters(activity);
        // The list lives as a child fragment under the tag MY_FRAGMENT.
        assertSame(editor.filterList, editor.getChildFragmentManager().findFragmentByTag("MY_FRAGMENT"));
        assertTrue(editor.filterList.isVisible());
        // Before any choice the preview shows the plain gray photo.
        assertEquals(GRAY, shown(editor).getPixel(20, 20));

        choose(activity, R.id.button_texture, R.id.texture_RecyclerView, 2);
        // The preview shows the very bitmap kept as currentBitmap.
        assertSame(editor.currentBitmap, shown(editor));
        activity.findViewById(R.id.button_apply_filter).performClick();
        idle();
        // Apply hands currentBitmap itself to the activity as baseBitmap and records texture index
        // 2.
        Bitmap applied = activity.baseBitmap;
        int pixel = applied.getPixel(20, 20);
        assertSame(editor.currentBitmap, applied);
        assertNotEquals(GRAY, applied.getPixel(20, 20));
        assertEquals(2, activity.decorateItem.textureIndex);
        assertFalse(editor.isVisible());

        filters(activity);
        choose(activity, R.id.button_texture, R.id.texture_RecyclerView, 1);
        // This second round picks texture 1 then cancels, so baseBitmap, its pixel and
        // textureIndex 2 must all stay.
        activity.findViewById(R.id.button_lib_cancel).performClick();
        idle();
        assertSame(applied, activity.baseBitmap);
        assertEquals(pixel, applied.getPixel(20, 20));
        assertEquals(2, activity.decorateItem.textureIndex);
        assertFalse(editor.isVisible());
    }

    @Test
    public void lightAndTextureBlendAlphaBarAndReset() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(worker);
        // gray, with a transparent strip on the right
        Bitmap photo = solid(40, 40, GRAY);
        // Zeroes columns 30 to 39 of all 40 rows from a 400-int array with stride 10, making that
        // strip transparent.
        photo.setPixels(new int[400], 0, 10, 30, 0, 10, 40);
        FrameEditorActivity activity = editorOn(photo);
        FilterEditFragment editor = filters(activity);
        choose(activity, R.id.button_light, R.id.overlay_RecyclerView, 1);
        // screen of orange (255,170,60) over gray
        assertEquals(Color.rgb(255, 213, 158), editor.currentBitmap.getPixel(20, 20), 0x030303);
        // Opacity 0 brings the centre back to plain gray.
        editor.filterList.overlaySeekBar.setProgress(0);
        render();
        assertEquals(GRAY, editor.currentBitmap.getPixel(20, 20));
        // the next render starts again from the photo, the strip too
        assertEquals(Color.TRANSPARENT, editor.currentBitmap.getPixel(editor.currentBitmap.getWidth() - 1, 20));

        choose(activity, R.id.button_texture, R.id.texture_RecyclerView, 1);
        // multiply by gray 150
        assertEquals(Color.rgb(75, 75, 75), editor.currentBitmap.getPixel(20, 20), 0x020202);
        // Reset returns the plain photo once the next render has run.
        activity.findViewById(R.id.btn_toggle_reset).performClick();
        render();
        assertEquals(GRAY, editor.currentBitmap.getPixel(20, 20));
    }

    @Test
    public void beautyListFiltersThePhotoOpacityAndCancelKeepsTheAppliedIndex() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(worker);
        FrameEditorActivity activity = editorOn(solid(40, 40, GRAY));
        FilterEditFragment editor = filters(activity);
        // The beauty list is a None entry followed by one item per filter in the pack.
        List<FilterItem> items = editor.filterList.beautyAdapter.items;
        List<Filter> pack = FilterPack.getFilterPack(activity);
        assertEquals(pack.size() + 1, items.size());
        assertEquals("None", items.get(0).filter.getName());
        int last = pack.size() - 1;
        for (int i = 0; i <= last; i++) {
            // Each filter run on one gray pixel gives the colour its thumbnail must show exactly
            // at 5,5.
            int expected = pack.get(i).processFilter(solid(1, 1, GRAY)).getPixel(0, 0);
            assertEquals(pack.get(i).getName(), items.get(i + 1).filter.getName());
            assertEquals(expected, items.get(i + 1).bitmap.getPixel(5, 5));
        }
        // Position last+1 is the pack's last filter because None takes position 0.
        choose(activity, R.id.button_beauty_filter, R.id.beauty_RecyclerView, last + 1);
        assertEquals(pack.get(last).processFilter(solid(1, 1, GRAY)).getPixel(0, 0), editor.currentBitmap.getPixel(20, 20));
        // The opacity bar at 128 leaves the pixel's alpha at 128, give or take 1.
        editor.filterList.beautySeekBar.setProgress(128);
        assertEquals(128, Color.alpha(editor.currentBitmap.getPixel(20, 20)), 1);

        activity.findViewById(R.id.button_apply_filter).performClick();
        idle();
        // selectedFrameIndex is the pack index, one less than the list position picked.
        assertEquals(last, activity.selectedFrameIndex);
        // Cancel reports the last applied choice, not the one picked since.
        editor = filters(activity);
        // Row 1 is the pack's first filter, a choice cancel must not record.
        choose(activity, R.id.button_beauty_filter, R.id.beauty_RecyclerView, 1);
        activity.findViewById(R.id.button_lib_cancel).performClick();
        idle();
        assertEquals(last, activity.selectedFrameIndex);
        assertFalse(editor.isVisible());
    }
}
