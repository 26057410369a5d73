package app.cut.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import beautyrooom.filtersforselfie.sweet.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class MotionFragmentTest {
    final List<Object> results = new ArrayList<>();

    @Test
    public void drawnRegionIsRepeatedAppliedAndHandedToTheCutScreen() throws Exception {
        // 100x100 white with a black square at 50..62; fitted to the 320-wide screen it is 320x320
        // with the square at 160..198.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        new Canvas(photo).drawRect(50, 50, 62, 62, new Paint());
        MotionFragment motion = MotionFragment.newInstance();
        motion.setListener(new MotionFragment.MotionListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                results.add(bitmap);
            }

            @Override
            public void onFinish(boolean force) {
                results.add(force);
            }
        });
        motion.setBitmap(photo);
        FragmentActivity activity = PanelHost.host(motion, "motion_fragment");
        View root = motion.getView();

        // Nothing drawn: apply and cancel both report no change.
        root.findViewById(R.id.button_apply_action).performClick();
        root.findViewById(R.id.button_cancel_action).performClick();
        assertEquals(List.of(false, false), results);

        int[][] region = {{150, 150}, {210, 150}, {210, 210}, {150, 210}};
        CropFragmentTest.touch(motion.eraseView, MotionEvent.ACTION_DOWN, region[0][0], region[0][1]);
        for (int[] point : region) {
            CropFragmentTest.touch(motion.eraseView, MotionEvent.ACTION_MOVE, point[0], point[1]);
        }
        CropFragmentTest.touch(motion.eraseView, MotionEvent.ACTION_UP, 150, 210);
        assertEquals(View.VISIBLE, root.findViewById(R.id.btnEraser).getVisibility());

        // Copies step 15 px to the left: with 5 (the start) the trail reaches x 95, with 0 asked
        // for there is still 1 copy, reaching x 145 only (the region itself covers 150..210).
        root.findViewById(R.id.button_apply_action).performClick();
        Bitmap five = (Bitmap) results.get(2);
        assertNotEquals(Color.WHITE, five.getPixel(100, 180));
        ((SeekBar) root.findViewById(R.id.seekBar)).setProgress(0);
        root.findViewById(R.id.button_apply_action).performClick();
        Bitmap one = (Bitmap) results.get(3);
        assertEquals(Color.WHITE, one.getPixel(100, 180));
        assertNotEquals(Color.WHITE, one.getPixel(147, 180));
        assertEquals(Color.BLACK, one.getPixel(180, 180));

        // The eraser hands the region to the cut screen and takes its file back.
        root.findViewById(R.id.btnEraser).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.garreza.photo.activity.CutActivity", started.intent.getComponent().getClassName());
        assertEquals(999, started.intent.getIntExtra("from", 0));
        assertEquals(150, started.intent.getIntExtra("boundLeft", 0));
        assertEquals(150, started.intent.getIntExtra("boundTop", 0));
        assertEquals(5, started.intent.getParcelableArrayListExtra("crop_path").size());
        Bitmap sent = BitmapFactory.decodeStream(activity.openFileInput("tmp191119"));
        assertEquals(Color.BLACK, sent.getPixel(30, 30));

        Bitmap cut = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.RED);
        try (FileOutputStream out = activity.openFileOutput("tmp191119", 0)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Color.RED, motion.eraseView.getCroppedBitmap().getPixel(10, 10));
        assertTrue(motion.eraseView.hasChanges());
    }
}
