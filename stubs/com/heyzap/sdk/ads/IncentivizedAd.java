/*
 * Part of the Heyzap stand-in (see HeyzapAds).
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {

    static final FullscreenAd sAd = new FullscreenAd("incentivized", true);

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        sAd.setOnStatusListener(listener);
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        sAd.mResultListener = listener;
    }

    public static void fetch() {
        sAd.fetch();
    }

    public static boolean isAvailable() {
        return sAd.mAvailable;
    }

    /**
     * The activity argument is ignored.
     */
    public static void display(Activity activity) {
        sAd.display();
    }
}
