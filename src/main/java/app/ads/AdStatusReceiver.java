/*
 * Turns the status broadcast from AdConfig.broadcastStatus into listener callbacks. Status 1 calls
 * onEnabled and 2 calls onDisabled; any other value, including -1 for a missing extra, or a null
 * listener, does nothing.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdStatusReceiver extends BroadcastReceiver {

    public interface Listener {
        void onEnabled();
        void onDisabled();
    }

    public Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra("status", -1);
        if (status == 1) {
            if (listener != null) listener.onEnabled();
        } else if (status == 2) {
            if (listener != null) listener.onDisabled();
        }
    }
}
