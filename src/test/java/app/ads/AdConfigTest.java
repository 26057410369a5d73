/*
 * Feeds JSON arrays to AdConfig.parseUpdateStatus for package pkg at version 10 and checks the
 * code it returns, the status and update_app extras of its last broadcast, and the ad types it
 * leaves in AdSettings. The AdSettings singleton is cleared before each test; within the second
 * test each parse builds on the list the one before left.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.monetize.AdSettings;

/** Jobs 2 and 3: the update codes, a malformed config, and the secondary-network switch. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops the shared static instance so ad lists one test sets are not left in place for the
        // next.
        AdSettings.instance = null;
    }

    int parse(String json) throws Exception {
        // The 10 is set against each config's version_code: equal gives 0, a version_code of 11
        // gives an update code.
        return AdConfig.parseUpdateStatus(app, new JSONArray(json), "pkg", 10);
    }

    String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is read; -1 in the result means that extra was absent.
        Intent last = sent.get(sent.size() - 1);
        return last.getIntExtra("status", -1) + "/" + last.getIntExtra("update_app", -1);
    }

    @Test
    public void newerVersionGivesOptionalOrForcedUpdateAndMalformedConfigFails() throws Exception {
        assertEquals(0, parse("[{\"pkg\":{\"status\":1,\"version_code\":10}}]"));
        // Status 1 with a newer version is the optional update, returned as 1 and broadcast as
        // 1/1.
        assertEquals(1, parse("[{\"pkg\":{\"status\":1,\"version_code\":11}}]"));
        assertEquals("1/1", lastBroadcast());
        // A forced update returns before the ad lists are applied.
        assertEquals(2, parse("[{\"pkg\":{\"status\":2,\"version_code\":11,\"ads_list\":[\"am\"]}}]"));
        assertEquals("1/2", lastBroadcast());
        assertEquals(false, AdSettings.getInstance().hasAdTypes());
        // The second element is a bare number rather than an object, so parsing fails and status 2
        // with update_app 0 is sent.
        parse("[{\"common\":{\"ads_list\":[\"am\"]}}, 3]");
        assertEquals("2/0", lastBroadcast());
    }

    @Test
    public void disableSaDropsSaAndTheAppFlagWinsOverCommon() throws Exception {
        // The app entry's disable_sa true removes sa from its list even though common says false.
        parse("[{\"pkg\":{\"ads_list\":[\"am\",\"sa\"],\"disable_sa\":true}},"
                + "{\"common\":{\"disable_sa\":false}}]");
        assertEquals(Arrays.asList("am"), AdSettings.getInstance().getAdTypes());
        parse("[{\"pkg\":{\"ads_list\":[\"am\",\"sa\"],\"disable_sa\":false}},"
                + "{\"common\":{\"ads_list\":[\"fb\"],\"disable_sa\":true}}]");
        // With the app's flag false, sa stays, and the app's ads_list is used rather than common's
        // fb.
        assertEquals(Arrays.asList("am", "sa"), AdSettings.getInstance().getAdTypes());
        AdSettings.getInstance().setAdTypes(new ArrayList<>(Arrays.asList("am", "sa")));
        // With no app entry, common's disable_sa still removes sa from the list already stored.
        parse("[{\"common\":{\"disable_sa\":true}}]");
        assertEquals(Arrays.asList("am"), AdSettings.getInstance().getAdTypes());
    }
}
