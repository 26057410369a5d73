/*
 * Waits for the start-up work the application begins against StandInServer and checks, through an
 * AdStatusReceiver registered for the PROCESS_RESPONSE action, that onEnabled fires once AppData
 * holds launch state 0 and nine sticker items. It then reads back the ad config stored in shared
 * preferences and held by the AdSettings and AdState singletons. The server starts once for the
 * class, and the static launch state and AdState are reset before each test.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.cut.eraser.utils.AppData;
import app.monetize.AdSettings;
import app.standin.StandInServer;
import photoframe.config.Prefs;

/** Job 1: the app's start fetches the config from the stand-in server, stores it and reports status 1. */
@RunWith(RobolectricTestRunner.class)
public class AdStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void reset() {
        AppData.launchState = -1;
        AdState.instance = null;
    }

    @Test
    public void startStoresTheConfigAndTheHomeReceiverSeesLaunchStateAndCatalogue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // -9 means not yet written; the polling loop below ends as soon as either listener method
        // stores a value.
        int[] seen = {-9, -9};
        AdStatusReceiver receiver = new AdStatusReceiver();
        receiver.setListener(new AdStatusReceiver.Listener() {
            @Override public void onEnabled() {
                // Captured inside the callback, so these show what AppData held when the broadcast
                // arrived.
                seen[0] = AppData.launchState;
                seen[1] = AppData.stickerCache.getItems().size();
            }
            // -2 makes the first assertion fail if the receiver reports ads disabled.
            @Override public void onDisabled() { seen[0] = -2; }
        });
        IntentFilter filter = new IntentFilter("com.frmart.photoframe.PROCESS_RESPONSE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(receiver, filter);
        // Polls for up to 20 seconds, letting the main looper deliver pending broadcasts and
        // sleeping 20 ms between passes so work on other threads can progress.
        for (long end = System.currentTimeMillis() + 20000; seen[0] == -9 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(0, seen[0]);
        assertEquals(9, seen[1]);
        SharedPreferences prefs = app.getSharedPreferences(Prefs.NAME, 0);
        // The list is stored as a JSON array string in the given order.
        assertEquals("[\"am\",\"fb\",\"sa\"]", prefs.getString("ad_type_list", null));
        assertEquals("standin-am-banner", prefs.getString("am_ba", null));
        assertEquals("standin-fb-rectangle", prefs.getString("fb_re", null));
        assertEquals("standin-sa-app", prefs.getString("sa_id", null));
        assertEquals(Arrays.asList("am", "fb", "sa"), AdSettings.getInstance().getAdTypes());
        assertEquals(true, AdState.getInstance().isEnabled());
        // The house-ads config URL is the server's base URL with house-ads.json appended.
        assertEquals(AppData.adConfig.getUrl(), StandInServer.baseUrl + "house-ads.json");
    }
}
