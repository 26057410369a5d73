// Stand-in for the ad SDK's load callback (with AdManager beside it): no ad is ever loaded here.
package app.ads.sdk.core.manager;

public interface AdCallback {
    default void onAdStart() {}
    default void onAdResult(boolean success) {}
    default void onAdLoaded(Object nativeAd) {}
    default void onAdFailed() {}
}
