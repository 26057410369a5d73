/*
 * Covers the frame editor screen job by job, each test starting FrameEditorActivity through
 * EditorHost on the red-left, blue-right photo. The tests click its buttons and lists, dispatch
 * touches, and read back its fields and rendered canvas. The tool panels sit in a flipper whose
 * displayed child index the tests compare: 8 for the overlay tool the screen opens with, 9 once a
 * panel is closed. Saving is checked through the PhotoFrame folder in external storage, the
 * KEY_CHOOSE extra of the started SaveAndShareActivity, and the toasts and dialogs shown.
 */
package com.garreza.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import static app.test.EditorHost.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import com.garreza.photo.widgets.canvas.WaterMarkView;

import app.cut.eraser.widget.sticker.SavedSticker;
import app.cut.eraser.widgets.text.TextDecorateView;
import app.cut.eraser.widgets.text.TextStickerModel;

/**
 * The frame editor's jobs, each through the screen started with the extras
 * MainActivity.openFrameEditor puts, on a 600x400 photo: left half red, right half blue.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameEditorActivityTest {
    /**
     * Application context, used for resource strings and for the cache and files folders the tests
     * write into.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static int page(FrameEditorActivity activity) {
        // The tool panels are children of one flipper, so its displayed index tells which panel is
        // open.
        return activity.flipper.getDisplayedChild();
    }

    @Test
    public void startShowsThePhotoAndSwitchesToolPages() throws IOException {
        FrameEditorActivity activity = start(editorIntent());
        // The width of 600 shows the photo was loaded at its full size.
        assertEquals(600, activity.originalBitmap.getWidth());
        // canvasView is inserted as the first child of the main layout.
        assertEquals(activity.canvasView, ((android.view.ViewGroup) activity.findViewById(R.id.layout_pip_main)).getChildAt(0));
        // home's start with the default overlays opens the overlay tool
        assertEquals(8, page(activity));
        activity.findViewById(R.id.button_pip_layout).performClick();
        // The layout button opens page 2, and a second press returns to 9, the same page a back
        // press leaves.
        assertEquals(2, page(activity));
        activity.findViewById(R.id.button_pip_layout).performClick();
        assertEquals(9, page(activity));

        Intent unreadable = editorIntent();
        // Pointing at a file that was never written makes loading fail; the editor then finishes
        // itself and shows the loading error toast.
        unreadable.putExtra("selectedImagePath", new File(context.getCacheDir(), "missing.png").getPath());
        FrameEditorActivity failed = start(unreadable);
        assertTrue(failed.isFinishing());
        assertEquals(context.getString(R.string.save_image_lib_loading_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFrameFromTheAssetsIsDrawnOverThePhoto() throws IOException {
        FrameEditorActivity activity = start(editorIntent());
        // The list first holds the two frame folders, so the first click opens a folder and the
        // second picks a frame inside it.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rcv_frame_overlay_list)).getAdapter().getItemCount());
        // the frame folders of assets/frames (classic, wood); then wood's first frame
        clickItem(activity, R.id.rcv_frame_overlay_list, 1);
        clickItem(activity, R.id.rcv_frame_overlay_list, 0);
        // currentFrameIndex is the position picked within the opened folder.
        assertEquals(0, activity.currentFrameIndex);
        Bitmap drawn = activity.canvasView.renderBitmap();
        // x = 1 lies on the frame's edge and must take the frame's colour. The quarter and
        // three-quarter points still show the red and blue halves, so the frame covers only the
        // border.
        assertEquals(0xFF8D6E63, drawn.getPixel(1, drawn.getHeight() / 2));
        assertEquals(Color.RED, drawn.getPixel(drawn.getWidth() / 4, drawn.getHeight() / 2));
        assertEquals(Color.BLUE, drawn.getPixel(drawn.getWidth() * 3 / 4, drawn.getHeight() / 2));
    }

    @Test
    public void aBackgroundTakesThePhotosPlaceAndTheCutOutStaysAsASticker() throws Exception {
        // the cut-out flow: the cut-out comes in tmp191119 and is laid on the first background
        write(new File(context.getFilesDir(), "tmp191119"), solid(50, 80, Color.GREEN));
        Intent intent = editorIntent();
        intent.putExtra("fromFrame", -3);
        FrameEditorActivity activity = start(intent);
        // This entry opens page 1 and puts the cut-out file in as the only sticker before any
        // background is chosen.
        assertEquals(1, page(activity));
        assertEquals(1, activity.stickerContainer.getChildCount());
        assertTrue(activity.stickerContainer.getChildAt(0) instanceof SavedSticker);

        // folders sea and sky of assets/cut; open sky, pick its second background
        clickItem(activity, R.id.recyclerView_pattern, 1);
        clickItem(activity, R.id.recyclerView_pattern, 1);
        // waitFor keeps the looper running until the top-left pixel of originalBitmap takes the
        // chosen background's colour.
        waitFor(() -> activity.originalBitmap.getPixel(0, 0) == 0xFFFFCC80);
        // Swapping the background keeps the single cut-out sticker.
        assertEquals(1, activity.stickerContainer.getChildCount());
    }

    @Test
    public void rotateAndFlipChangeThePhoto() throws IOException {
        FrameEditorActivity activity = start(editorIntent());
        activity.findViewById(R.id.button_pip_layout).performClick();
        activity.findViewById(R.id.button_straighten_rotate_right).performClick();
        // A quarter turn swaps the sides, so the 600x400 photo becomes 400 wide.
        assertEquals(400, activity.originalBitmap.getWidth());
        assertEquals(Color.RED, activity.originalBitmap.getPixel(200, 10));
        activity.findViewById(R.id.button_straighten_flip_horizontal).performClick();
        // The same pixel goes from red to blue after the flip, which puts the other half of the
        // photo there.
        assertEquals(Color.BLUE, activity.originalBitmap.getPixel(200, 10));
    }

    /**
     * Pointer 0 stays at (300, 300) and pointer 1 sits 100 pixels away at the given angle: (400,
     * 300) at 0 degrees, about (398.5, 317.4) at 10. The line between the fingers therefore turns
     * by exactly the angle passed.
     */
    private static MotionEvent twoFingers(int action, float degrees) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[0].id = 0;
        properties[1].id = 1;
        coords[0].x = coords[0].y = coords[1].y = 300;
        coords[1].x = 300 + 100 * (float) Math.cos(Math.toRadians(degrees));
        coords[1].y += 100 * (float) Math.sin(Math.toRadians(degrees));
        // Builds a two-pointer event with x and y precision 1 and all other fields zero.
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersTurnTheFramedPhotoAndGuidesShowNearAQuarterTurn() throws IOException {
        FrameEditorActivity activity = start(editorIntent());
        // A frame is picked first, so the turn is made on the framed photo.
        clickItem(activity, R.id.rcv_frame_overlay_list, 1);
        clickItem(activity, R.id.rcv_frame_overlay_list, 0);
        View canvas = activity.canvasView;
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        // The pointer index shifted into the action marks pointer 1 as the one going down, at the
        // start angle of 0.
        canvas.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0));
        canvas.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 10));
        // Moving pointer 1 to 10 degrees turns imageMatrix by 10; abs leaves the sign of the turn
        // unchecked.
        assertEquals(10, Math.abs(activity.canvasView.getRotation(activity.imageMatrix)), 0);
        assertFalse(activity.canvasView.showGuides);
        // back to 1 degree off the start: near a quarter turn, so the guides are drawn
        canvas.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 1));
        assertEquals(1, Math.abs(activity.canvasView.getRotation(activity.imageMatrix)), 0);
        // The guides are off at 10 degrees and on at 1, so the cut-off lies between them.
        assertTrue(activity.canvasView.showGuides);
    }

    @Test
    public void defaultOverlayToolBlendsAnOverlayNoneRestoresAndTheBlendBarsSetThePaints() throws Exception {
        // the overlay tool as home's start shows it: none and the three bundled overlays
        FrameEditorActivity activity = start(editorIntent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_overlay).getVisibility());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rcv_overlay_list)).getAdapter().getItemCount());
        // A canvas pixel read before any overlay is the reference for both checks below.
        int before = activity.canvasView.renderBitmap().getPixel(150, 200);
        clickItem(activity, R.id.rcv_overlay_list, 1);
        // Polls until baseBitmap is set, which follows picking the overlay.
        waitFor(() -> activity.baseBitmap != null);
        assertNotEquals(before, activity.canvasView.renderBitmap().getPixel(150, 200));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_editor_overlay_transparent).getVisibility());
        clickItem(activity, R.id.rcv_overlay_list, 0);
        // Item 0 is none; the pixel must match the reference exactly, so the blend is undone, not
        // painted over.
        assertEquals(before, activity.canvasView.renderBitmap().getPixel(150, 200));

        ((SeekBar) activity.findViewById(R.id.skb_pip_foreground)).setProgress(100);
        ((SeekBar) activity.findViewById(R.id.skb_pip_background)).setProgress(60);
        // Bar progress maps one to one to paint alpha: the foreground bar sets bitmapPaint, the
        // background bar sets drawPaint.
        assertEquals(100, activity.canvasView.bitmapPaint.getAlpha());
        assertEquals(60, activity.canvasView.drawPaint.getAlpha());
    }

    /**
     * DOWN and UP at one spot with one timestamp, the shortest touch sequence a view can take as a
     * tap.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void watermarkShowsTogglesItsPanelAndComesBackWithNone() throws IOException {
        FrameEditorActivity activity = start(editorIntent());
        WaterMarkView mark = activity.waterMarkView;
        assertFalse(mark.isWaterMarkRemoved());
        // The offsets put the tap just right of and above the position the view reports, where the
        // test expects the mark to catch it.
        float x = mark.getWaterMarkPositionX() + 2, y = mark.getWaterMarkPositionY() - 2;
        tap(mark, x, y);
        // The first tap opens page 6 with the watermark view shown; the second tap below turns
        // both back.
        assertEquals(6, page(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.watermarkView).getVisibility());
        tap(mark, x, y);
        assertEquals(9, page(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.watermarkView).getVisibility());

        // Picking item 1 of the frame list removes the watermark, and imvNone brings it back.
        clickItem(activity, R.id.frameRecyclerView, 1);
        assertTrue(activity.waterMarkView.isWaterMarkRemoved());
        activity.findViewById(R.id.imvNone).performClick();
        assertFalse(activity.waterMarkView.isWaterMarkRemoved());
    }

    private static File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "PhotoFrame").listFiles();
        // listFiles gives null when the folder is missing or is not a folder; that is counted as
        // zero files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesJpegOrPngAndOpensSaveAndShare() throws Exception {
        // Granted before start so the save goes straight to writing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FrameEditorActivity activity = start(editorIntent());
        activity.findViewById(R.id.button_save_pip_image).performClick();
        // Polls until an activity has been started; peek leaves it queued for
        // getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("KEY_CHOOSE");
        // The first save, with default settings, must be a non-empty .jpg.
        assertTrue(path.endsWith(".jpg") && new File(path).length() > 0);

        ((SeekBar) activity.findViewById(R.id.skb_pip_foreground)).setProgress(128);
        activity.findViewById(R.id.button_save_pip_image).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("KEY_CHOOSE").endsWith(".png"));
    }

    @Test
    public void aSaveThatCannotWriteShowsTheErrorAndOpensNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a file where the pictures' folder should be
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "PhotoFrame")).close();
        FrameEditorActivity activity = start(editorIntent());
        activity.findViewById(R.id.button_save_pip_image).performClick();
        // Either outcome ends the wait, so the asserts run whichever way the save goes.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(context.getString(R.string.save_image_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheStoragePermissionTheRationaleShowsAndNothingIsWritten() throws IOException {
        FrameEditorActivity activity = start(editorIntent());
        // No permission is granted in this test, and the rationale flag makes the save show the
        // explanation dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        int before = saved().length;
        activity.findViewById(R.id.button_save_pip_image).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.permission_write_storage_rationale), shadowOf(dialog).getMessage().toString());
        // The unchanged file count and the empty started-activity queue show nothing was written
        // or opened.
        assertEquals(before, saved().length);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shopRoutingOpensTheDownloadedPack() throws Exception {
        // a downloaded background pack: files/bg/mypack with its pictures, beside its cover
        File pack = new File(context.getFilesDir(), "bg/mypack");
        // bg/mypack holds the pack's picture, and bg/mypack.dat sits beside it; both exist before
        // start.
        write(new File(pack, "bg_01.png"), solid(30, 30, Color.MAGENTA));
        write(new File(context.getFilesDir(), "bg/mypack.dat"), solid(10, 10, Color.MAGENTA));
        Intent intent = editorIntent();
        intent.putExtra("shop", true);
        intent.putExtra("typeItem", "background");
        intent.putExtra("package", "mypack");
        FrameEditorActivity activity = start(intent);
        // The pack's magenta picture becomes the photo.
        waitFor(() -> activity.originalBitmap.getPixel(0, 0) == Color.MAGENTA);

        // a downloaded sticker pack: files/s/mypack
        File stickers = new File(context.getFilesDir(), "s/mypack");
        write(new File(stickers, "a.png"), solid(20, 20, Color.CYAN));
        write(new File(stickers, "b.png"), solid(20, 20, Color.CYAN));
        // The same intent keeps shop and package, switching only the type to sticker.
        intent.putExtra("typeItem", "sticker");
        FrameEditorActivity stickerActivity = start(intent);
        // A sticker pack opens page 3 with the sticker tab marked active.
        assertEquals(3, page(stickerActivity));
        assertEquals(R.id.button_pip_sticker, stickerActivity.activeTabId);
    }

    @Test
    public void backClosesThePanelThenAsksThenEnds() throws IOException {
        FrameEditorActivity activity = start(editorIntent());
        // From the opening overlay page, the first back only closes the panel.
        activity.onBackPressed();
        assertEquals(9, page(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.discard_unsave_change), shadowOf(dialog).getMessage().toString());
        // Confirming the discard dialog finishes the activity once the looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textDecorationsSurviveRecreation() throws IOException {
        // The controller is kept so the live activity's state can be saved into a Bundle.
        ActivityController<FrameEditorActivity> controller = Robolectric.buildActivity(FrameEditorActivity.class, editorIntent()).setup();
        FrameEditorActivity activity = controller.get();
        TextStickerModel text = new TextStickerModel();
        text.text = "Hello";
        // The view is added straight to stickerContainer without the text editor, so only saving
        // and restoring is under test.
        activity.stickerContainer.addView(new TextDecorateView(activity, text));
        Bundle state = new Bundle();
        controller.saveInstanceState(state);

        // A fresh activity set up with the saved Bundle must rebuild the text view as the first
        // child of stickerContainer.
        FrameEditorActivity restored = Robolectric.buildActivity(FrameEditorActivity.class, editorIntent()).setup(state).get();
        idle();
        TextDecorateView view = (TextDecorateView) restored.stickerContainer.getChildAt(0);
        assertEquals("Hello", view.getTextData().text);
    }
}
