/*
 * Builds the frame editor's start intent on a generated photo, starts the activity, and holds the
 * looper, list and touch helpers the editor tests share. idle() advances the main looper's clock
 * by two seconds so posted and delayed work runs. waitFor repeats idle() with short real sleeps
 * for results that come from other threads. clickItem lays a RecyclerView out before clicking so
 * its rows exist, and stroke turns coordinate pairs into one touch gesture.
 */
package app.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.photo.activity.FrameEditorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts FrameEditorActivity with the extras MainActivity.openFrameEditor puts, on a 600x400 photo
 * (left half red, right half blue), and drives its looper and lists, for the tests that go through the editor.
 */
public final class EditorHost {
    public static Intent editorIntent() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns 300 to 599 are painted blue, so any x below 300 stays red and a single pixel
        // tells the halves apart.
        for (int x = 300; x < 600; x++)
            for (int y = 0; y < 400; y++)
                bitmap.setPixel(x, y, Color.BLUE);
        Intent intent = new Intent(context, FrameEditorActivity.class);
        // Every call rewrites the same photo.png in the cache folder.
        intent.putExtra("selectedImagePath", write(new File(context.getCacheDir(), "photo.png"), bitmap).getPath());
        intent.putExtra("MAX_SIZE", 1500);
        intent.putExtra("orientationImage", 0);
        intent.putExtra("selectedSticker", "_default_overlay");
        intent.putExtra("shop", false);
        intent.putExtra("selectedFrameType", -1);
        return intent;
    }

    public static File write(File file, Bitmap bitmap) throws IOException {
        // mkdirs lets callers name files in folders not yet made; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static FrameEditorActivity start(Intent intent) {
        FrameEditorActivity activity = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // idleFor moves the looper's clock forward, so messages delayed up to two seconds also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /**
     * Runs the main looper until the work of a worker thread or task has landed.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus two looper seconds each, about five real
        // seconds in all; the final assert fails the test if done never turns true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static void clickItem(FrameEditorActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Without an exact measure and layout the list has no children, and
        // findViewHolderForAdapterPosition gives null. The 1000x200 box must be large enough to
        // bind the row at position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** One finger stroke through the points (x, y pairs): down at the first, up at the last. */
    public static void stroke(View view, float... points) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // Six values give DOWN, MOVE, UP and four give DOWN, UP. A single pair gives only
            // DOWN, since i == 0 is tested first. An odd count fails at points[i + 1].
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one timestamp, so the gesture takes no time.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points[i], points[i + 1], 0));
        }
    }

}
