package app.cut.eraser.widget.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.cut.eraser.StickerFragment;
import app.cut.eraser.ui.model.FrameItem;
import app.cut.eraser.ui.model.ItemClickListener;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

/**
 * The sticker jobs through the calls FrameEditorActivity makes. Until that activity is in the
 * build, Host does what its addSticker and sticker listener do.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerToolsTest {

    public static class Host extends FragmentActivity implements ItemClickListener, SavedSticker.StickerListener {
        FrameLayout stickers;
        SavedSticker current;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            stickers = new FrameLayout(this);
            root.addView(stickers, new LinearLayout.LayoutParams(-1, 400));
            FrameLayout list = new FrameLayout(this);
            list.setId(View.generateViewId());
            root.addView(list, new LinearLayout.LayoutParams(-1, -2));
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(list.getId(), new StickerFragment()).commitNow();
        }

        @Override
        public void addSticker(FrameItem item, int position) {
            try {
                add(BitmapFactory.decodeStream(getAssets().open(item.assetPath)), null);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        SavedSticker add(Bitmap bitmap, Matrix matrix) {
            SavedSticker sticker = new SavedSticker(this, bitmap, null, null, null, "", null);
            sticker.setTextAndStickerSelectedListner(FrameItemAdapter.createSelectionListener(stickers));
            sticker.setStickerViewEditModeListener(this);
            if (matrix != null) {
                sticker.setMatix(matrix);
            }
            for (int i = 0; i < stickers.getChildCount(); i++) {
                ((SavedSticker) stickers.getChildAt(i)).setViewSelected(false);
            }
            sticker.setViewSelected(true);
            stickers.addView(sticker);
            return sticker;
        }

        @Override
        public void onStickerDuplicated(Bitmap bitmap, Matrix matrix) {
            matrix.postTranslate(100.0F, 0.0F);
            add(bitmap, matrix);
        }

        @Override
        public void onStickerReleased(SavedSticker sticker) {
            current = null;
        }

        @Override
        public void onStickerSelected(SavedSticker sticker) {
            current = sticker;
        }
    }

    private static MotionEvent touch(int action, long time, float x, float y) {
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    private static SavedSticker sticker(String asset) throws IOException {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        return host.add(BitmapFactory.decodeStream(host.getAssets().open("stickerDefault/" + asset)), null);
    }

    @Test
    public void stickerFromTheListIsAddedSelectedReleasedAndDuplicatedBeside() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = host.findViewById(R.id.rcv_sticker_items);
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 400);
        assertEquals(3, items.getAdapter().getItemCount());
        items.getChildAt(0).performClick();

        assertEquals(1, host.stickers.getChildCount());
        SavedSticker sticker = (SavedSticker) host.stickers.getChildAt(0);
        assertSame(sticker, host.current);

        // a touch beside the sticker releases it
        assertFalse(sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 300, 300)));
        assertNull(host.current);

        // a double tap on it selects it and asks for a copy, placed 100 px to the right
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1000, 40, 40));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1050, 40, 40));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1150, 40, 40));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1200, 40, 40));
        assertEquals(2, host.stickers.getChildCount());
        SavedSticker copy = (SavedSticker) host.stickers.getChildAt(1);
        assertSame(copy, host.current);
        float[] origin = {0, 0};
        copy.getStickerData().getCanvasMatrix().mapPoints(origin);
        assertEquals(100f, origin[0], 0.01f);
    }

    @Test
    public void dragMovesTheStickerAndTheDeleteHandleRemovesIt() throws IOException {
        SavedSticker sticker = sticker("sticker_02.png");
        FrameLayout parent = (FrameLayout) sticker.getParent();
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 40, 40));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 90, 60));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, 90, 60));
        float[] origin = {0, 0};
        sticker.getStickerData().getCanvasMatrix().mapPoints(origin);
        assertEquals(50f, origin[0], 0.01f);
        assertEquals(20f, origin[1], 0.01f);

        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1000, 52, 22));
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void opacityBlurMotionBlurFocalZoomAndHairColourChangeTheSticker() throws IOException {
        SavedSticker sticker = sticker("sticker_02.png");
        Bitmap plain = sticker.getSavedStickerBitmap();
        // the square fills 12..83; pixel 6 lies outside it
        assertEquals(0, Color.alpha(plain.getPixel(6, 48)));

        sticker.setBitmapAlpha(80);
        assertEquals(80, sticker.stickerPaint.getAlpha());

        sticker.setBlurSticker(8);
        assertTrue(Color.alpha(sticker.getSavedStickerBitmap().getPixel(6, 48)) > 0);
        sticker.setBlurSticker(0);

        sticker.setMotionBlur(20, 180);
        assertTrue(Color.alpha(sticker.getSavedStickerBitmap().getPixel(6, 48)) > 0);
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(90, 48)));
        sticker.setMotionBlur(0, 0);

        sticker.setFocalZoom(100, 0);
        assertTrue(Color.alpha(sticker.getSavedStickerBitmap().getPixel(6, 48)) > 0);
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(48, 6)));
        sticker.setFocalZoom(0, 0);

        Bitmap tinted = plain.copy(Bitmap.Config.ARGB_8888, true);
        tinted.eraseColor(Color.RED);
        sticker.setColorBitmap(tinted);
        assertEquals(Color.RED, sticker.getSavedStickerBitmap().getPixel(48, 48));
        sticker.setColorBitmap(sticker.defaultColorBitmap);
        assertEquals(plain.getPixel(48, 48), sticker.getSavedStickerBitmap().getPixel(48, 48));
    }

    @Test
    public void anErasedPictureKeepsTheBlurAndASkewedOneStartsWithout() throws IOException {
        SavedSticker sticker = sticker("sticker_01.png");
        sticker.setBlurSticker(5);
        Bitmap edited = sticker.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        sticker.setBitmapSticker(edited);
        assertEquals(5, sticker.getBlurSticker());
        assertSame(edited, sticker.defaultColorBitmap);
        sticker.setStickerSource(edited);
        assertEquals(0, sticker.getBlurSticker());
        assertSame(edited, sticker.getSavedStickerBitmap());
    }

    @Test
    public void eraserMasksRestoresAndBlursWithUndoAndRedoAsTheHistoryAllows() throws IOException {
        SavedSticker sticker = sticker("sticker_02.png");
        PipView eraser = new PipView(sticker.getContext(), sticker);
        List<String> states = new ArrayList<>();
        eraser.setUndoRedoStageChangeListener(new PipView.HistoryListener() {
            public void onUndoEnabled() { states.add("undo+"); }
            public void onUndoDisabled() { states.add("undo-"); }
            public void onRedoEnabled() { states.add("redo+"); }
            public void onRedoDisabled() { states.add("redo-"); }
        });
        assertEquals("[undo-, redo-]", states.toString());
        eraser.setSizeEraser(20);
        eraser.setHardnessEraser(100);
        int green = eraser.getSourceBitmap().getPixel(48, 48);

        eraser.setMode(2);
        stroke(eraser, 30, 66);
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(48, 48)));
        states.clear();
        eraser.undo();
        assertEquals("[undo-, redo+]", states.toString());
        assertEquals(green, eraser.getSourceBitmap().getPixel(48, 48));
        eraser.redo();
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(48, 48)));

        eraser.setMode(3);
        stroke(eraser, 40, 56);
        assertEquals(green, eraser.getSourceBitmap().getPixel(48, 48));

        eraser.setMode(4);
        stroke(eraser, 4, 20);
        assertNotEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(10, 48)));
        states.clear();
        eraser.undo();
        assertEquals("[undo+, redo+]", states.toString());
    }

    private static void stroke(PipView eraser, float from, float to) {
        eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, from, 48));
        eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, to, 48));
        eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 20, to, 48));
    }
}
