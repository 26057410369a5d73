/*
 * Builds, once when the class loads, a shared static list of FrameItem overlays from
 * FilterResources.overlayResources for the frame editor to read.
 */
package app.editor.common.overlay;

import app.cut.eraser.filter.FilterResources;
import app.cut.eraser.ui.model.FrameItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlays the frame editor offers by default; each item carries its drawable in resourceId. Item 0
 * is the list's "none" entry, then come the app's bundled overlays.
 */
public class OverlayConfig {
    public static List<FrameItem> overlay = new ArrayList<>();

    static {
        // -1 fills the none slot. The loop starts at 1, so overlayResources[0] is never used and
        // list index i matches resource index i.
        overlay.add(new FrameItem(-1, null));
        for (int i = 1; i < FilterResources.overlayResources.length; i++)
            overlay.add(new FrameItem(FilterResources.overlayResources[i], null));
    }
}
