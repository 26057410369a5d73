/*
 * Tracks sticker selection in one container. The listener from createSelectionListener deselects
 * every other SavedSticker when one is picked. restoreState gives that listener to the existing
 * stickers and remembers the container, which consumeBackPress then uses to release a selection.
 * consumeBackPress returns false until restoreState has been called.
 */
package app.cut.eraser.widget.sticker;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.garreza.photo.widgets.textsticker.DecorateView;

/**
 * Keeps at most one sticker of a container selected.
 */
public class StickerSelection {

    /**
     * Told when a decoration of the container is picked by touch.
     */
    public interface SelectionListener {
        void onSelected(DecorateView view);
    }

    private FrameLayout container;

    /**
     * A listener that releases every other sticker of the container when one is picked.
     */
    public static SelectionListener createSelectionListener(final FrameLayout container) {
        return new SelectionListener() {
            @Override
            public void onSelected(DecorateView view) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    // Compared by identity, so the picked view keeps its state; children that are
                    // not SavedSticker are left as they are.
                    if (child != view && child instanceof SavedSticker) {
                        ((SavedSticker) child).setViewSelected(false);
                    }
                }
            }
        };
    }

    /**
     * Takes the container back after the activity is made again, and gives its stickers the
     * selection listener.
     */
    public void restoreState(Activity activity, FrameLayout container) {
        this.container = container;
        SelectionListener listener = createSelectionListener(container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof SavedSticker) {
                ((SavedSticker) container.getChildAt(i)).setTextAndStickerSelectedListner(listener);
            }
        }
    }

    /**
     * Back releases the selected sticker first; true when there was one.
     */
    public boolean consumeBackPress() {
        // No container is known before restoreState, so back is not consumed.
        if (container == null) {
            return false;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof SavedSticker && ((SavedSticker) child).isViewSelected()) {
                ((SavedSticker) child).setViewSelected(false);
                // Only the first selected sticker found is released per back press.
                return true;
            }
        }
        return false;
    }
}
