/*
 * Wraps any ad object so it fits in the shop's FrameItem list.
 */
package app.cut.eraser.ads;

import app.cut.eraser.ui.model.FrameItem;

/** A native ad placed among the shop items. */
public class NativeAdItem extends FrameItem {
    public Object nativeAd;

    public NativeAdItem(Object nativeAd) {
        this.nativeAd = nativeAd;
    }
}
