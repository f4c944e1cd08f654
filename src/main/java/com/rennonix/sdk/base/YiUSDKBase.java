/*
 * Abstract base for an ad and payment SDK adapter. defaultInit stores the activity, ad views, app
 * credentials, callback and message handler in protected fields. Subclasses build lifecycle hooks,
 * payment, ads and the exit prompt on those fields. Until defaultInit runs the fields hold null or
 * "0".
 */
package com.rennonix.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public abstract class YiUSDKBase {

	protected Context m_Context = null;

	protected Activity m_Activity = null;

	protected View m_NativeAdsView = null;

	protected View m_SpreadAdsView = null;

	protected IYiUSDKCallback m_callback = null;

	protected YiUSDKMsgHandler m_bdSDKMsgHandler = null;

	/**
	 * Holds "0" until defaultInit replaces it, as does m_appKey.
	 */
	protected String m_appId = "0";

	protected String m_appKey = "0";

	public void defaultInit(Context context, View nativeAdsView,
			View spreadView, String appId, String appKey,
			IYiUSDKCallback callback,
			YiUSDKMsgHandler msgHandler) {
		this.m_Context = context;
		// The context must be an Activity; any other Context throws ClassCastException here, after
		// m_Context has already been set.
		this.m_Activity = ((Activity) this.m_Context);
		this.m_NativeAdsView = nativeAdsView;
		this.m_SpreadAdsView = spreadView;
		this.m_callback = callback;
		this.m_bdSDKMsgHandler = msgHandler;
		this.m_appId = appId;
		this.m_appKey = appKey;
	}

	public abstract String getIapSDKName();

	public abstract void onInit();

	public abstract void onDestroy();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onResume();

	public abstract void onRestart();

	/**
	 * Returns whether the SDK has handled the exit prompt itself. The result of the prompt is
	 * reported through onExitGameResult.
	 */
	public abstract boolean onShowExit();

	public abstract void doPay(String payCode);

	public abstract boolean onActivityResult(int requestCode, int resultCode,
			Intent data);

	public abstract void onDoInitQuery();

	public abstract void doFetchInterstitialAd();

	public abstract void showInterstitialAd();

	public abstract boolean isInterstitialAdAvailable();

	public abstract void doFetchVideoAd();

	public abstract void showVideoAd();

	public abstract boolean isVideoAdAvailable();

	public abstract boolean isNativeAdLoadOk();

	public abstract boolean isMusicEnabled();

	/**
	 * Position and size are passed through to the subclass, which places the native ad view with
	 * them when visible is true.
	 */
	public abstract void showNativeAd(boolean visible, int left,
			int top, int width, int height);

	public abstract void showSpreadScreenAd();

	public abstract boolean canShowExit();
}
