package app.shared.module.ads;

/**
 * Marks the screen that hosts the home shop list; HomeListAdapter takes it as its host.
 */
public interface ShopItemListener {
}
