package app.editor.common.overlay;

import app.cut.eraser.ui.model.FrameItem;

import java.util.List;

/**
 * Overlays the frame editor offers by default; each item carries its drawable in resourceId. Null
 * while none are set.
 */
public class OverlayConfig {
    public static List<FrameItem> overlay;
}
