/*
 * Checks how AdStatusReceiver turns the status extra into listener calls: 1 calls onEnabled, 2
 * calls onDisabled, and 0, 3 or no extra call nothing.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdStatusReceiverTest {

    @Test
    public void statusOneEnablesStatusTwoDisablesOthersAreIgnored() {
        StringBuilder calls = new StringBuilder();
        AdStatusReceiver receiver = new AdStatusReceiver();
        // Delivered before any listener is set; the test passes only if this does not throw.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("status", 1));
        receiver.setListener(new AdStatusReceiver.Listener() {
            @Override public void onEnabled() { calls.append("on "); }
            @Override public void onDisabled() { calls.append("off "); }
        });
        for (int status : new int[]{1, 2, 0, 3}) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("status", status));
        }
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent());
        // Only the 1 and the 2 of the loop produce calls, and in that order.
        assertEquals("on off ", calls.toString());
    }
}
