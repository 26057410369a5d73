package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.google.android.gms.ads.AdSize;
import com.yalantis.ucrop.UCrop;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

import static org.robolectric.Shadows.shadowOf;

/** The library stand-ins in stubs/java do real work. */
@RunWith(RobolectricTestRunner.class)
public class StandInsTest {

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void brightnessZeroKeepsPixelsAndFiftyBrightens() {
        Filter none = new Filter();
        none.addSubFilter(new BrightnessSubFilter(0));
        assertEquals(Color.rgb(100, 120, 140), none.processFilter(solid(Color.rgb(100, 120, 140))).getPixel(1, 1));

        Filter bright = new Filter();
        bright.addSubFilter(new BrightnessSubFilter(50));
        assertEquals(Color.rgb(150, 170, 190), bright.processFilter(solid(Color.rgb(100, 120, 140))).getPixel(2, 2));
    }

    @Test
    public void packFiltersAreNamedModifiableAndChangePixels() {
        List<Filter> pack = FilterPack.getFilterPack(RuntimeEnvironment.getApplication());
        assertTrue(pack.size() >= 3);
        pack.add(0, new Filter());
        for (Filter filter : pack.subList(1, pack.size())) {
            assertNotNull(filter.getName());
            int out = filter.processFilter(solid(Color.rgb(90, 140, 60))).getPixel(0, 0);
            assertNotEquals(filter.getName(), Color.rgb(90, 140, 60), out);
        }
    }

    @Test
    public void colorBlendTakesHueFromOverlayAndKeepsBaseAlphaAndLuminance() {
        GPUImage gpuImage = new GPUImage(RuntimeEnvironment.getApplication());
        Bitmap base = solid(Color.argb(255, 128, 128, 128));
        base.setPixel(0, 0, Color.TRANSPARENT);
        gpuImage.setImage(base);
        Bitmap layer = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        GPUImageTwoInputFilter blend = new GPUImageColorBlendFilter();
        blend.setBitmap(layer);
        gpuImage.setFilter(blend);
        new Canvas(layer).drawColor(Color.RED); // filled after setBitmap, as the editor does
        Bitmap out = gpuImage.getBitmapWithFilterApplied();
        assertEquals(4, out.getWidth());
        int p = out.getPixel(2, 2);
        assertTrue(Color.red(p) > Color.green(p) && Color.green(p) == Color.blue(p));
        double lum = 0.3 * Color.red(p) + 0.59 * Color.green(p) + 0.11 * Color.blue(p);
        assertEquals(128, lum, 2);
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.argb(255, 128, 128, 128), base.getPixel(2, 2));
    }

    @Test
    public void uCropStartsForResult69WithBothUris() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri source = Uri.parse("file:///tmp/in.jpg");
        Uri destination = Uri.parse("file:///tmp/out.jpg");
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(Color.BLACK);
        UCrop crop = UCrop.of(source, destination);
        crop.withOptions(options);
        crop.start(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(69, started.requestCode);
        Intent intent = started.intent;
        assertEquals(source, intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(destination, intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
    }

    @Test
    public void smartBannerHeightFollowsScreen() {
        int px = AdSize.SMART_BANNER.getHeightInPixels(RuntimeEnvironment.getApplication());
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        int dp = Math.round(px / density);
        assertTrue(dp == 32 || dp == 50 || dp == 90);
    }
}
