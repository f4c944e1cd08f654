/*
 * Callbacks through which an SDK adapter reports init, payment, video, purchase recovery and exit
 * results back to the game.
 */
package com.rennonix.sdk.base;

public interface IYiUSDKCallback {

	public void onInitResult(int initResult);

	public void onPayResult(int payResult, String payInfo);

	public void onPayFailed();

	public void onViewVideoResult(int videoResult);

	public void onPayRecoveryResult(int payRecoveryType,String payCode);
	
	public void onExitGameResult(int exitGameResult);
}
