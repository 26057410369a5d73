package app.cut.eraser.ui.model;

/**
 * Host callbacks of the shop, preview and sticker lists. A host overrides only the ones it takes.
 */
public interface ItemClickListener {

    /**
     * An item was chosen for use.
     */
    default void onItemClick(FrameItem item, int position) {
    }

    /**
     * An item finished downloading.
     */
    default void onItemDownloaded(FrameItem item, int position) {
    }

    /**
     * A sticker item was picked to be added to the picture.
     */
    default void addSticker(FrameItem item, int position) {
    }
}
