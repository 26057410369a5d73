/*
 * Starts StandInServer once for the class and resolves the package's launcher activity from the
 * manifest, the way a home screen would. It runs that activity to resumed, waits until its shop
 * list is shown, then draws the whole window into a PNG. The screen size and density are fixed by
 * the qualifiers at 360x640dp, xxhdpi.
 */
package app.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garreza.photo.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.standin.StandInServer;
import app.test.HomeHost;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command: starts the stand-in server, then launches the app's launcher activity as the launcher would, under Robolectric,
 * and saves a picture of the screen it shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name in the launch intent is loaded by reflection, so whichever activity the
        // manifest marks as launcher is the one built.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // The wait reads MainActivity.shopListView, so the launcher must be a MainActivity for
        // this cast to hold; the visible list is the signal to draw.
        HomeHost.waitFor(() -> ((MainActivity) activity).shopListView.getVisibility() == View.VISIBLE);
        View decor = activity.getWindow().getDecorView();
        // At xxhdpi's 3x density the 360x640dp screen gives a decor of about 1080x1920 pixels,
        // which sets the bitmap size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // since FileOutputStream creates no folders.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png of " + type.getName());
    }
}
