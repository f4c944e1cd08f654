/*
 * Part of the Heyzap stand-in (see HeyzapAds): the state of one full-screen ad type.
 */
package com.heyzap.sdk.ads;

import android.util.Log;

class FullscreenAd {

    private final String mTag;
    private final boolean mIncentivized;
    private HeyzapAds.OnStatusListener mListener = null;
    HeyzapAds.OnIncentiveResultListener mResultListener = null;
    boolean mAvailable = false;

    FullscreenAd(String tag, boolean incentivized) {
        mTag = tag;
        mIncentivized = incentivized;
    }

    void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        mListener = listener;
    }

    void fetch() {
        HeyzapAds.post(new Runnable() {
            @Override
            public void run() {
                mAvailable = HeyzapAds.testAdTexts() != null;
                if (mListener == null) {
                    return;
                }
                if (mAvailable) {
                    mListener.onAvailable(mTag);
                } else {
                    mListener.onFailedToFetch(mTag);
                }
            }
        });
    }

    void display() {
        final boolean shown = mAvailable;
        mAvailable = false;
        Log.i(HeyzapAds.TAG, (shown ? "display " : "nothing to display: ") + mTag);
        HeyzapAds.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (!shown) {
                    mListener.onFailedToShow(mTag);
                    return;
                }
                mListener.onShow(mTag);
                // All callbacks come in one posted run, with no video played in between.
                if (mIncentivized) {
                    mListener.onAudioStarted();
                    mListener.onAudioFinished();
                    if (mResultListener != null) {
                        if (HeyzapAds.sTestVideoSkipped) {
                            mResultListener.onIncomplete(mTag);
                        } else {
                            mResultListener.onComplete(mTag);
                        }
                    }
                }
                mListener.onHide(mTag);
            }
        });
    }
}
