// Stand-in for the ad networks' facade (banners, interstitials, rewarded and native ads): no ad is
// ever available, so each call takes the "no ad / ad failed" path and the action behind it runs.
package app.ads.sdk.core.manager;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.log.Logger;

public class AdManager {

    public interface RewardListener {
        void onReward(boolean rewarded);
    }

    /** No interstitial to show: the action runs at once. */
    public static void showAdThen(Activity activity, Runnable action) {
        Logger.log("no ad");
        action.run();
    }

    public static void loadBanner(FragmentActivity activity, AdCallback callback) {
        Logger.log("no banner");
    }

    public static void showBanner(Activity activity, FrameLayout container, int type) {
        Logger.log("no banner");
    }

    public static void showInterstitial(FragmentActivity activity, AdCallback callback) {
        Logger.log("no interstitial");
    }

    public static void preloadAds(FragmentActivity activity, AdCallback callback) {
        Logger.log("no ads");
    }

    /** No reward is ever granted, so the listener is never called. */
    public static void setRewardListener(FragmentActivity activity, RewardListener listener) {
    }

    public static void loadRewardedAd(FragmentActivity activity, AdCallback callback) {
        callback.onAdResult(false);
    }

    public static void loadNativeAd(FragmentActivity activity, AdCallback callback) {
        callback.onAdFailed();
    }
}
