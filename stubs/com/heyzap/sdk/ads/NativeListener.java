/*
 * Part of the Heyzap stand-in (see HeyzapAds).
 */
package com.heyzap.sdk.ads;

public interface NativeListener {
    void onAdLoaded(NativeAd ad);

    void onAdShown(NativeAd ad);

    void onAdClicked(NativeAd ad);

    void onError(HeyzapAds.NativeError error);
}
