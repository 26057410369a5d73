package app.cut.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.cut.eraser.utils.ViewUtils;
import beautyrooom.filtersforselfie.sweet.face.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Each panel hosted the way FrameEditorActivity adds it (container, tag) until that screen is in
 * the build; the recorder does what the host's listeners do: it keeps the result and removes the
 * panel.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {
    FragmentActivity activity;
    Fragment panel;
    Bitmap applied;
    Boolean finished;

    class Recorder implements BlurFragment.FrameCallback, EffectFragment.MotionListener, BlurHelper.BrushCallback, FrameImageFragment.FrameImageListener {
        public void onApply(Bitmap bitmap) {
            applied = bitmap;
            remove();
        }

        public void onFinish(boolean changed) {
            finished = changed;
            remove();
        }

        public void onBrushApplied(Bitmap bitmap) {
            onApply(bitmap);
        }

        public void onBrushCancelled() {
            onFinish(false);
        }

        public void onBitmapReady(Bitmap bitmap) {
            onApply(bitmap);
        }

        public void onClose(boolean changed) {
            onFinish(changed);
        }
    }

    void open(int containerId, Fragment fragment, String tag) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(containerId);
        activity.setContentView(container);
        panel = fragment;
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
        ShadowLooper.idleMainLooper();
    }

    void remove() {
        activity.getSupportFragmentManager().beginTransaction().remove(panel).commit();
        ShadowLooper.idleMainLooper();
    }

    boolean closed() {
        return activity.getSupportFragmentManager().findFragmentById(panel.getId()) == null;
    }

    void click(int id) {
        panel.getView().findViewById(id).performClick();
    }

    /**
     * One finger stroke along picture row y, from side to side.
     */
    static void stroke(BlurFragment.BrushView view, float y) {
        float[] points = {0, y, view.result.getWidth() / 2f, y, view.result.getWidth(), y};
        view.matrix.mapPoints(points);
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i], points[2 * i], points[2 * i + 1], 0));
        }
    }

    /**
     * Black and white columns one pixel wide: any blur turns them grey.
     */
    static Bitmap stripes() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x += 2) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
                bitmap.setPixel(x + 1, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static boolean grey(int color) {
        return Color.red(color) > 60 && Color.red(color) < 200;
    }

    @Test
    public void blurBlursOnlyWhereBrushedAndApplyReturnsIt() {
        Bitmap picture = stripes();
        BlurFragment blur = BlurFragment.newInstance("blur");
        blur.setFrameCallback(new Recorder());
        blur.setSourceBitmap(picture);
        open(R.id.blur_fragment_container, blur, "blur_fragment");
        assertEquals(Color.WHITE, blur.brushView.result.getPixel(50, 50));
        stroke(blur.brushView, 50);
        click(R.id.button_apply_action);
        assertTrue(grey(applied.getPixel(50, 50)));
        assertEquals(Color.WHITE, applied.getPixel(50, 10));
        assertEquals(Color.WHITE, picture.getPixel(50, 50));
        assertTrue(closed());
    }

    @Test
    public void colorSplashKeepsColourWhereBrushedAndCancelReportsTheChange() {
        BlurFragment splash = BlurFragment.newInstance("colorSplash");
        splash.setFrameCallback(new Recorder());
        splash.setSourceBitmap(solid(Color.RED));
        open(R.id.blur_fragment_container, splash, "blur_fragment");
        int outside = splash.brushView.result.getPixel(50, 10);
        assertEquals(Color.red(outside), Color.green(outside));
        stroke(splash.brushView, 50);
        assertEquals(Color.RED, splash.brushView.result.getPixel(50, 50));
        click(R.id.button_cancel_action);
        assertTrue(finished);
        assertNull(applied);
        assertTrue(closed());
    }

    @Test
    public void backWithoutStrokesReportsNoChange() {
        BlurFragment splash = BlurFragment.newInstance("colorSplash");
        splash.setFrameCallback(new Recorder());
        splash.setSourceBitmap(solid(Color.RED));
        open(R.id.blur_fragment_container, splash, "blur_fragment");
        splash.closePanel();
        assertFalse(finished);
        assertTrue(closed());
    }

    @Test
    public void stickerEraserClearsWhereBrushed() {
        BlurFragment eraser = BlurFragment.newInstance("eraser_sticker");
        eraser.setFrameCallback(new Recorder());
        eraser.setSourceBitmap(solid(Color.BLUE));
        open(R.id.blur_fragment_container, eraser, "blur_fragment");
        stroke(eraser.brushView, 50);
        click(R.id.button_apply_action);
        assertEquals(0, Color.alpha(applied.getPixel(50, 50)));
        assertEquals(Color.BLUE, applied.getPixel(50, 10));
    }

    @Test
    public void brushPaintsTheChosenColourAndCancelLeavesThePicture() {
        Bitmap picture = solid(Color.WHITE);
        BlurHelper brush = BlurHelper.newInstance();
        brush.setBrushCallback(new Recorder());
        brush.setBrushBitmap(picture);
        open(R.id.motion_fragment_container, brush, "brushFragment");
        stroke(brush.brushView, 50);
        assertEquals(0xFFE53935, brush.brushView.result.getPixel(50, 50));
        brush.brushView.brushPaint.setColor(Color.BLACK);
        stroke(brush.brushView, 20);
        assertEquals(Color.BLACK, brush.brushView.result.getPixel(50, 20));
        assertEquals(Color.WHITE, brush.brushView.result.getPixel(50, 80));
        brush.closeHelper();
        assertFalse(finished);
        assertEquals(Color.WHITE, picture.getPixel(50, 50));
        assertTrue(closed());
    }

    @Test
    public void effectBlursThePictureAndBrushingBringsItBack() {
        EffectFragment effect = EffectFragment.createInstance();
        effect.setEraserListener(new Recorder());
        effect.setSourceBitmap(stripes());
        open(R.id.motion_fragment_container, effect, "effect_fragment");
        stroke(effect.brushView, 50);
        click(R.id.button_apply_action);
        assertEquals(Color.WHITE, applied.getPixel(50, 50));
        assertTrue(grey(applied.getPixel(50, 10)));
        assertTrue(closed());
    }

    @Test
    public void pipFramesThePhotoOverItsBlurredCopy() {
        Bitmap picture = stripes();
        FrameEditorFragment pip = new FrameEditorFragment();
        pip.setBitmap(picture);
        pip.setMotionListener(new Recorder());
        open(R.id.motion_fragment_container, pip, "pip_fragment");
        Bitmap shown = ((BitmapDrawable) ((ImageView) pip.getView().findViewById(R.id.image_preview)).getDrawable()).getBitmap();
        assertTrue(grey(shown.getPixel(5, 50)));
        assertEquals(Color.WHITE, shown.getPixel(14, 50));
        click(R.id.button_apply_action);
        assertSame(shown, applied);
        assertTrue(closed());
    }

    @Test
    public void framePackFromTheShopFramesThePhoto() throws Exception {
        File pack = ViewUtils.getStorageDir(RuntimeEnvironment.getApplication(), "/f/", "shop_pack");
        pack.mkdirs();
        // A green frame with a see-through middle.
        Bitmap frame = solid(Color.GREEN);
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        new Canvas(frame).drawRect(20, 20, 80, 80, clear);
        try (FileOutputStream out = new FileOutputStream(new File(pack, "1.png"))) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FrameImageFragment frames = new FrameImageFragment();
        frames.setSourceBitmap(solid(Color.RED));
        frames.setListener(new Recorder());
        open(R.id.frame_image_fragment_container, frames, "frameImageFragment");
        assertTrue(frames.isReady());
        frames.loadPackage("classic");
        assertEquals(3, frames.frameList.getChildCount());
        frames.loadPackage("shop_pack");
        frames.selectItem(0);
        assertEquals(1, frames.frameList.getChildCount());
        click(R.id.button_apply_action);
        assertEquals(Color.GREEN, applied.getPixel(0, 0));
        assertEquals(Color.RED, applied.getPixel(50, 50));
        assertTrue(closed());
    }

    @Test
    public void frameShopResultRefreshesAndSelectsAPack() {
        FrameImageFragment frames = new FrameImageFragment();
        frames.setSourceBitmap(solid(Color.RED));
        frames.setListener(new Recorder());
        open(R.id.frame_image_fragment_container, frames, "frameImageFragment");
        frames.selectSticker("classic");
        assertEquals(0, frames.selectedIndex);
        frames.refreshStickers();
        assertEquals(3, frames.frameList.getChildCount());
        assertNotEquals(Color.RED, frames.resultBitmap.getPixel(0, 0));
        frames.closeFrameImage();
        assertTrue(finished);
        assertTrue(closed());
    }
}
