/*
 * Prepares and drives MainActivity for the home-screen tests. reset() clears static app state that
 * would otherwise carry over between tests, and grants the storage permissions. startLoaded()
 * builds the activity and waits until its shop list is visible. pick() answers the chooser a tap
 * opened with a generated picture, then returns the next request the home screen makes.
 */
package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.garreza.photo.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import app.ads.AdState;
import app.cut.eraser.utils.AppData;
import app.monetize.AdSettings;

/**
 * Starts MainActivity on the stand-in server's data with the app's static state reset, and answers
 * its gallery picker, for the tests that go through the home screen.
 */
public final class HomeHost {

    public static void reset() {
        AppData.launchState = -1;
        AppData.stickerCache = null;
        AdState.instance = null;
        AdSettings.instance = null;
        // FileProvider's static root cache would keep an earlier test's storage folders
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Both storage permissions are granted, so flows that read the gallery or write pictures
        // proceed without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Unlike EditorHost.waitFor, this allows 20 real seconds, fails as soon as the deadline
        // passes, and runs only due looper work without moving its clock.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // The deadline is checked at the top of each round, and a condition already true never
            // costs a sleep.
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static MainActivity startLoaded() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.shopListView.getVisibility() == View.VISIBLE);
        return activity;
    }

    public static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 40x30 bitmap compressed to JPEG gives a readable image file; each call
            // overwrites the file of that name in the cache folder.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the gallery picker the last tap opened, then returns what the home screen started with the picked image. */
    public static ShadowActivity.IntentForResult pick(MainActivity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivityForResult removes the entry it returns, so this is the request the
        // last tap made and the poll below sees only later ones.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(409, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The reply carries the picked file's file Uri as its data and reaches the activity's
        // result handling under the chooser's request code.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("picked.jpg"))));
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // A one-element array holds the result because the lambda can capture only effectively
        // final locals; the loop polls until the home screen starts its next activity for result.
        waitFor(() -> (next[0] = shadow.getNextStartedActivityForResult()) != null);
        return next[0];
    }
}
