// Stand-in for com.google.android.gms.ads.AdSize of Google Mobile Ads
// (com.google.android.gms:play-services-ads). The ad service is not used here; this stand-in only
// answers the banner size the layout code asks for.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    /** Full width; the height follows the screen height, as for the real smart banner. */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    /**
     * The constructor is private in this stub, unlike Google Mobile Ads, where new AdSize(width,
     * height) is public.
     */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The height in pixels on this screen. For SMART_BANNER: 32 dp when the screen is at most 400 dp
     * high, 50 dp up to 720 dp, else 90 dp.
     */
    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = height;
        if (height == AUTO_HEIGHT) {
            int screenDp = (int) (metrics.heightPixels / metrics.density);
            dp = screenDp <= 400 ? 32 : (screenDp <= 720 ? 50 : 90);
        }
        return (int) (dp * metrics.density + 0.5f);
    }
}
