// Stand-in for the analytics service: an event only writes a log line.
package app.editor.common.helper;

import android.content.Context;

import app.log.Logger;

public class AnalyticsTracker {
    public static void logEvent(Context context, String event) {
        Logger.log("event " + event);
    }
}
