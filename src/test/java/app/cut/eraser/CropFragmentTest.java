package app.cut.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.photo.editor.image.tools.crop.CropOverlayView;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {
    Bitmap photo, edited;
    boolean cancelled;

    @Test
    public void shapeButtonsSetTheFrameOkCropsTheEditorPhotoCancelLeavesIt() {
        // 200x100: left half red, right half blue
        photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(photo).drawRect(100, 0, 200, 100, blue);
        CropFragment crop = new CropFragment();
        crop.setCropListener(new CropFragment.CropListener() {
            @Override
            public void onCropCancelled() {
                cancelled = true;
            }

            @Override
            public void onCropConfirmed(int left, int top, int right, int bottom) {
                edited = Bitmap.createBitmap(photo, left, top, right - left, bottom - top);
            }
        });
        crop.setSourceBitmap(photo);
        PanelHost.host(crop, "crop_fragment");

        int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11};
        for (int mode = 0; mode < ids.length; mode++) {
            crop.getView().findViewById(ids[mode]).performClick();
            CropOverlayView overlay = crop.cropOverlay;
            float width = overlay.getRightPos() - overlay.getLeftPos();
            float height = overlay.getBottomPos() - overlay.getTopPos();
            int[] shape = CropOverlayView.SHAPES[mode];
            assertEquals("mode " + mode, shape[0] == 0 ? 2f : (float) shape[0] / shape[1], width / height, 0.03f);
            assertTrue(width == 200 || height == 100);
        }

        crop.getView().findViewById(R.id.button_cancel_action).performClick();
        assertTrue(cancelled);
        assertNull(edited);

        // 1:1 on a 320x160 view is 160x160 at x 80; the bottom-right corner is dragged halfway in,
        // then the frame is moved right by 80 view pixels (50 picture pixels).
        crop.getView().findViewById(R.id.button2).performClick();
        CropOverlayView overlay = crop.cropOverlay;
        touch(overlay, MotionEvent.ACTION_DOWN, 240, 160);
        touch(overlay, MotionEvent.ACTION_MOVE, 160, 80);
        touch(overlay, MotionEvent.ACTION_UP, 160, 80);
        touch(overlay, MotionEvent.ACTION_DOWN, 120, 40);
        touch(overlay, MotionEvent.ACTION_MOVE, 200, 40);
        touch(overlay, MotionEvent.ACTION_UP, 200, 40);
        crop.getView().findViewById(R.id.button_ok).performClick();

        assertEquals(50, edited.getWidth());
        assertEquals(50, edited.getHeight());
        assertEquals(Color.BLUE, edited.getPixel(0, 0));
    }

    static void touch(android.view.View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
