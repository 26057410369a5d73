// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAdView of Google Mobile Ads
// (play-services-ads 19.x). The ad service is not used here; the native-ad row only needs the view
// to exist as a FrameLayout, which this stand-in is.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Only constructors exist in this stub; the real view also has setNativeAd and setters for its
 * asset views.
 */
public final class UnifiedNativeAdView extends FrameLayout {
    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
