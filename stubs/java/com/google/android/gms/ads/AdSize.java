// Stand-in for the Google Mobile Ads SDK's banner size: only the smart banner's height is asked for.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);

    public final int heightDp;

    public AdSize(int heightDp) { this.heightDp = heightDp; }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
