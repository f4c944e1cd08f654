/*
 * Stand-in for the Heyzap ads SDK, which no registry serves here. There is no ad network: every
 * fetch and native load fails, unless a test's own call to serveTestAd gives it an ad to serve.
 * Results reach the listeners later on the UI thread, as the network's answers would.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HeyzapAds {

    static final String TAG = "HeyzapAds";

    private static String[] sTestAdTexts = null;

    static boolean sTestVideoSkipped = false;

    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public static class NativeError {
        private final String mMessage;

        NativeError(String message) {
            mMessage = message;
        }

        @Override
        public String toString() {
            return mMessage;
        }
    }

    public static void start(String publisherId, Activity activity) {
        // Only logs; the Heyzap SDK's start initialises the SDK for this publisher.
        Log.i(TAG, "start " + publisherId);
    }

    /**
     * The flag is ignored.
     */
    public static void setThirdPartyVerboseLogging(boolean enabled) {
    }

    /**
     * Test hook: from now on the network serves an ad with these texts (title, body, call to
     * action, social context, network); with none, it serves nothing again and no ad is held.
     */
    public static void serveTestAd(String... texts) {
        sTestAdTexts = texts.length == 0 ? null : texts;
        sTestVideoSkipped = false;
        if (sTestAdTexts == null) {
            InterstitialAd.sAd.mAvailable = false;
            IncentivizedAd.sAd.mAvailable = false;
        }
    }

    /** Test hook: the user closes each rewarded video before its end, until serveTestAd is called again. */
    public static void skipTestVideos() {
        sTestVideoSkipped = true;
    }

    static String[] testAdTexts() {
        return sTestAdTexts;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
