/*
 * A do-nothing backend: ad queries report nothing available, ad and lifecycle calls do nothing,
 * activity results are never handled, and every purchase succeeds at once.
 */
package com.rennonix.sdk.impl;

import android.content.Intent;

import com.rennonix.sdk.base.YiUSDKBase;

public class YiUSDKImpl_None extends YiUSDKBase {
    @Override
    public void onInit() {

    }

    @Override
    public void onDoInitQuery(){
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public boolean canShowExit() {
        return false;
    }

    @Override
    public boolean onShowExit() {
        return false;
    }

    @Override
    public void doPay(String payCode) {
        // Every pay request is reported to the callback as success with code 1 and an empty
        // string, without contacting any store.
        if(m_callback != null) m_callback.onPayResult(1, "");
    }

    @Override
    public String getIapSDKName() {
        // Returns null instead of a backend name, so callers must handle a missing name.
        return null;
    }

    @Override
    public void doFetchVideoAd() {

    }

    @Override
    public boolean isVideoAdAvailable() {
        return false;
    }

    @Override
    public void doFetchInterstitialAd() {

    }

    @Override
    public boolean isInterstitialAdAvailable() {
        return false;
    }

    @Override
    public void showVideoAd() {

    }

    @Override
    public boolean isMusicEnabled() {
        return false;
    }

    @Override
    public void showInterstitialAd() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean isNativeAdLoadOk() {
        return false;
    }

    @Override
    public void showNativeAd(boolean bshow, int x, int y, int w, int h) {
    }

    @Override
    public void showSpreadScreenAd() {
    }
}
