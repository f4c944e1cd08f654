/*
 * Part of the Heyzap stand-in (see HeyzapAds): a native ad. A load gives the texts of the ad that
 * a test serves, with no images.
 */
package com.heyzap.sdk.ads;

import android.util.Log;
import android.view.View;

public class NativeAd {

    public interface Image {
        String getUrl();
    }

    private NativeListener mListener = null;
    private String[] mTexts = new String[5];

    public void setListener(NativeListener listener) {
        mListener = listener;
    }

    public void load() {
        HeyzapAds.post(new Runnable() {
            @Override
            public void run() {
                String[] texts = HeyzapAds.testAdTexts();
                if (texts == null) {
                    mListener.onError(new HeyzapAds.NativeError("no fill"));
                } else {
                    mTexts = texts;
                    mListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public void doImpression() {
        Log.i(HeyzapAds.TAG, "impression " + getTitle());
        mListener.onAdShown(this);
    }

    public void doClick(View view) {
        Log.i(HeyzapAds.TAG, "click " + getTitle());
        mListener.onAdClicked(this);
    }

    /**
     * Empty, whereas Heyzap registers the view to track the ad's impressions and clicks.
     */
    public void registerView(View view) {
    }

    public String getTitle() {
        return mTexts[0];
    }

    public String getBody() {
        return mTexts[1];
    }

    public String getCallToAction() {
        return mTexts[2];
    }

    public String getSocialContext() {
        return mTexts[3];
    }

    public String getNetwork() {
        return mTexts[4];
    }

    public Image getIcon() {
        return null;
    }

    public Image getCoverImage() {
        return null;
    }

    public Image getAdChoicesImage() {
        return null;
    }
}
