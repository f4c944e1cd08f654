/*
 * Bridges a Cocos2d-x Lua game to a pluggable billing and ads SDK, plus TalkingData analytics,
 * Wi-Fi and carrier queries. onInit stores the Activity and views, builds the result callback,
 * loads the SDK class named in the activity meta-data and then starts analytics. SDK_* entry
 * points are called from the game side and claim a callback slot, then post the real work to the
 * UI thread. Results come back through the callback, which posts the stored Lua function id to the
 * GL thread and frees the slot. All state is static and shared, so one request of each kind can be
 * pending at a time.
 */
package com.rennonix.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class YiUSDKHelper 
{
    /**
     * Carrier groups that getOperatorByMnc can return; NONE covers no SIM, an empty or non-numeric
     * code, and any unlisted code.
     */
    public enum CARRIOR_TYPE {
        NONE, 
        CHINA_MOBILE, 
        CHINA_UNION, 
        CHINA_TELECOM
    }
	
	/**
	 * Set only through onSetInitOk; it gates onInitSDK's result code, onActivityResult forwarding
	 * and SDK_SetPayRecoveryCallback.
	 */
	private static boolean					m_bInitOk           = false;
	private static int 						m_iGameVersion      = 10000;
	private static String 					m_deviceId			= "0000000000";		// 设备id
	/**
	 * Must be an Activity for the casts in onInit and a Cocos2dxActivity when callbacks post to
	 * the GL thread.
	 */
	private static Context 					m_Context			= null;
    private static View                     m_NativeAdsView     = null;
    private static View                     m_SpreadAdsView     = null;
	private static Activity 				m_Activity 			= null;
	private static YiUSDKHelper 			m_instance 			= null;
	/**
	 * Instance of the class named by the SDKImplName meta-data; null until loadSDKCfg succeeds, so
	 * most forwarders check it first.
	 */
	private static YiUSDKBase 				m_BdSDK         = null;
	private static IYiUSDKCallback          m_bdSDKCallback         = null;
	private static YiUSDKMsgHandler          m_bdSDKMsgHandler         = null;
	
	private static String 					m_talkingDataAppId 		= "";
	private static String 					m_talkingDataChannelId 	= "";

	private static String					m_iapTypeName		= "";
	private static String					m_currencyType		= "";
	
	private static String					m_sBillingIndex		= "";

	/**
	 * Busy flag for the single shared slot m_callbackFuncId, used by init, init query, pay and
	 * exit; while true, new requests of these kinds are dropped.
	 */
	private static boolean					m_bHasCallback		= false;
	private static int						m_callbackFuncId	= 0;
	private static int                      m_payRecoveryCallbackFuncId = 0;
	/**
	 * Video and interstitial slots use zero as "free" instead of a flag, so a handle of 0 never
	 * locks them.
	 */
	private static int 						m_videoCallbackFuncId		= 0;

    private static int 						m_nativeShowCallbackFuncId	= 0;
	private static int 						m_interstitialAdCallbackFuncId = 0;

    /**
     * Package-visible and null until onInit, which makes the network checks return false or 0
     * before then.
     */
    static ConnectivityManager              mConnManager = null;
	
	public YiUSDKHelper()
	{
	}
	
	/**
	 * Order matters: the callback and message handler must exist before loadSDKCfg, because
	 * defaultInit receives them, and m_Activity must be set because both loaders read meta-data
	 * through it.
	 */
	public static void onInit( Context context, View view, View spreadView )
	{
		m_Context = context;
		m_Activity = (Activity) m_Context;
        m_NativeAdsView = view;
        m_SpreadAdsView = spreadView;

        mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		InitCallback();
		// the analytics SDK is only loaded once the main SDK has loaded
		if (!loadSDKCfg(m_Context))
		{
			
		}
		else if (!loadAnalyzerSDK(m_Context))
		{
			
		}
	}

	/**
	 * Builds the one callback handed to the SDK; each result method turns its values into a string
	 * and calls the stored Lua function on the GL thread.
	 */
	public static void InitCallback ()
	{
		IYiUSDKCallback callback = new IYiUSDKCallback()
		{
			@Override
			public void onInitResult(int result)
			{
				final String sRet = "" + result;

				// The id is copied into a final local before posting because the fields are reset
				// to 0 right after, while the Runnable runs later on the GL thread.
				final int iCallbackID = m_callbackFuncId;
				((Cocos2dxActivity) m_Context).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sRet);
					}
				});
				m_bHasCallback = false;
				m_callbackFuncId = 0;
			}

			@Override
			public void onPayResult(int result, String billingIndex)
			{
				final String sResult = "" + result;

				final int iCallbackID = m_callbackFuncId;
				((Cocos2dxActivity) m_Context).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
					}
				});
				// The Lua function gets only the numeric result as a string, for example result 0
				// arrives as "0".
				m_bHasCallback = false;
				m_callbackFuncId = 0;
			}

			@Override
			public void onPayFailed()
			{
				((Cocos2dxActivity) m_Context).runOnGLThread(new Runnable() {
					// Declared as a field of the Runnable, so it is read when the Runnable is
					// built, still before the slot is cleared below.
					final int iCallbackID = m_callbackFuncId;
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, "-1");
					}
				});
				m_bHasCallback = false;
				m_callbackFuncId = 0;
			}

			@Override
			public void onPayRecoveryResult(int result, String payCode)
			{
				// Joins both values with a comma, so result 1 and pay code "P1" reach the pay
				// recovery function as "1,P1"; the shared slot is cleared as well.
				final String sResult = result + "," + payCode;

				final int iCallbackID = m_payRecoveryCallbackFuncId;
				((Cocos2dxActivity) m_Context).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sResult);
					}
				});
				m_bHasCallback = false;
				m_callbackFuncId = 0;
			}

			@Override
			public void onExitGameResult(int result)
			{
				((Cocos2dxActivity) m_Context).runOnGLThread(new Runnable() {
					final int iCallbackID = m_callbackFuncId;
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, "");
					}
				});
				m_bHasCallback = false;
				m_callbackFuncId = 0;
			}

			@Override
			public void onViewVideoResult(int result)
			{
		 		final String sRet = "" + result;

				final int iCallbackID = m_videoCallbackFuncId;
				((Cocos2dxActivity) m_Context).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID, sRet);
					}
				});
				// Only the video slot is released here, so a pending pay or init request keeps its
				// own slot.
				m_videoCallbackFuncId = 0;
			}
		};
		m_bdSDKMsgHandler = new YiUSDKMsgHandler((Activity) m_Context);
		m_bdSDKCallback = callback;
		
	}
	
	public static void onSetInitOk()
	{
		m_bInitOk = true;
	}
	
	public static boolean isInitOk()
	{
		return m_bInitOk;
	}
	
	/**
	 * Reports 0 when initialised and 1 otherwise through the callback, which runs synchronously
	 * and releases the shared slot before this returns.
	 */
	public static boolean onInitSDK()
	{
		if (m_bInitOk)
		{
			m_bdSDKCallback.onInitResult(0);
		}
		else 
		{
			m_bdSDKCallback.onInitResult(1);
		}
		return m_bInitOk;
	}
		
	/**
	 * Returns whether the loaded SDK handled the result; it is false before onSetInitOk or when no
	 * SDK was loaded.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean bRet = false;
		if ( m_bInitOk && m_BdSDK != null)
		{
			bRet = m_BdSDK.onActivityResult(requestCode, resultCode, data);
		}
		return bRet;
	}
	
	/**
	 * TalkingData is notified even when no SDK is loaded; only the SDK call is skipped.
	 */
	public static void onPause()
	{
		TalkingDataGA.onPause((Activity)m_Context);
		if (m_BdSDK != null)
		{
			m_BdSDK.onPause();
		}
	}
	
	public static void onResume()
	{
		TalkingDataGA.onResume((Activity)m_Context);
		if (m_BdSDK != null)
		{
			m_BdSDK.onResume();
		}
	}
	
	public static void onStop()
	{
		if (m_BdSDK != null)
		{
			m_BdSDK.onStop();
		}
	}

	public static void onDestroy() 
	{
		TalkingDataGA.onKill();
		if (m_BdSDK != null)
		{
			m_BdSDK.onDestroy();
		}
	}
	
	public static void onRestart()
	{
		if (m_BdSDK != null)
		{
			m_BdSDK.onRestart();
		}
	}
	
	public static boolean loadGameInfo(Context context)
	{
		boolean bResult = true;
		 
		return bResult;
	}
	
	/**
	 * Returns true only after the SDK class is found, created, given its id and key, and
	 * initialised; any exception on the way, such as a missing class or absent meta-data, is
	 * printed and gives false.
	 */
	public static boolean loadSDKCfg(Context context)
	{
		boolean bResult = false;
		try {
			Bundle config = m_Activity.getPackageManager().getActivityInfo(
					m_Activity.getComponentName(),
					PackageManager.GET_META_DATA).metaData;

			String SDKImplName= config.getString("SDKImplName");
			
			String SDK_APP_ID= getAndroidValueString(config, "SDK_APP_ID.NORMAL");
			String SDK_APP_KEY= getAndroidValueString(config, "SDK_APP_KEY.NORMAL");

			// When SDK_TestPhoneOperator is true, the NORMAL id and key are replaced by the ones
			// for the SIM's carrier; with no SIM or an unlisted carrier the NORMAL pair stays.
			boolean bTestPhoneOperator = false;

			if (config.containsKey("SDK_TestPhoneOperator")) {
				bTestPhoneOperator = config
						.getBoolean("SDK_TestPhoneOperator");
			}
			if (bTestPhoneOperator) {
				CARRIOR_TYPE operator = getOperatorCode();
				if (operator == YiUSDKHelper.CARRIOR_TYPE.CHINA_MOBILE) {
					SDK_APP_ID = getAndroidValueString(
							config,
							"SDK_APP_ID.CHINA_MOBILE");
					SDK_APP_KEY = getAndroidValueString(
							config,
							"SDK_APP_KEY.CHINA_MOBILE");
				} else if (operator == CARRIOR_TYPE.CHINA_UNION) {
					SDK_APP_ID = getAndroidValueString(
							config,
							"SDK_APP_ID.CHINA_UNION");
					SDK_APP_KEY = getAndroidValueString(
							config,
							"SDK_APP_KEY.CHINA_UNION");

				} else if (operator == CARRIOR_TYPE.CHINA_TELECOM) {
					SDK_APP_ID = getAndroidValueString(
							config,
							"SDK_APP_ID.CHINA_TELECOM");
					SDK_APP_KEY = getAndroidValueString(
							config,
							"SDK_APP_KEY.CHINA_TELECOM");
				}
			}

			// The class needs a public no-argument constructor for newInstance to work.
			Class<YiUSDKBase> BdSDKBaseClass= (Class<YiUSDKBase>) Class.forName(SDKImplName);
			if (BdSDKBaseClass != null)
			{
				m_BdSDK = BdSDKBaseClass.newInstance();
				// Cached so SDK_GetIapTypeName can answer without reaching the SDK again.
				m_iapTypeName = m_BdSDK.getIapSDKName();
				m_BdSDK.defaultInit(context, m_NativeAdsView, m_SpreadAdsView, SDK_APP_ID, SDK_APP_KEY, m_bdSDKCallback, m_bdSDKMsgHandler);
				m_BdSDK.onInit();
				bResult = true;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return bResult;
	}

	/**
	 * Analytics start only when TalkingData_APP_ID is present; a missing channel key gives a null
	 * channel id, and without the app id this returns false and nothing is stored.
	 */
	public static boolean loadAnalyzerSDK(Context context)
	{
		boolean bResult = false;
		try {
			Bundle config = m_Activity.getPackageManager().getActivityInfo(
					m_Activity.getComponentName(),
					PackageManager.GET_META_DATA).metaData;

			if (config.containsKey("TalkingData_APP_ID")) {
				String TalkingData_APP_ID = config
						.getString("TalkingData_APP_ID");
				String TalkingData_CHANNEL_ID = config
						.getString("TalkingData_CHANNEL_ID");
				m_talkingDataAppId = TalkingData_APP_ID;
				m_talkingDataChannelId = TalkingData_CHANNEL_ID;
				TalkingDataGA.init(m_Context, TalkingData_APP_ID,
						TalkingData_CHANNEL_ID);
				bResult = true;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return bResult;
	}

	public static int getGameVersion()
	{
		return m_iGameVersion;
	}
	
	public static String getTalkingDataAppId()
	{
		return m_talkingDataAppId;
	}
	
	public static String getTalkingDataChannelId()
	{
		return m_talkingDataChannelId;
	}
	
	public static String getDeviceId()
	{
		return m_deviceId;
	}

	public static String getIapTypeName()
	{
		return m_iapTypeName;
	}

	public static String getCurrencyType()
	{
		return m_currencyType;
	}

	public static void setAppParam(String tag, String key, String value, String value2)
	{
	}
	
	/**
	 * Needs onInit to have stored the context first.
	 */
	public static String getApkPath()
	{
        Context context = getContext();
        String apkPath = context.getApplicationInfo().sourceDir;
        return apkPath;
	}

    // meta-data values are stored wrapped in one leading and one trailing character
    public static String getAndroidValueString(Bundle metaData, String key) {
        // A missing key, or a value that is not a string, yields the empty string.
        String val = "";
        String tempStr = metaData.getString(key);
        if (tempStr != null) {
            // For a stored value "xabcx" this returns "abc"; values must hold both wrapping
            // characters, or substring throws, which loadSDKCfg catches.
            val = tempStr.substring(1, tempStr.length() - 1);
        }
        return val;
    }

	public static Context getContext()
	{
		return m_Context;
	}

    private static boolean getSimState(Context ctx) {
        TelephonyManager iPhoneManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; absent, locked or unknown states all return false.
        int state = iPhoneManager.getSimState();
        if (TelephonyManager.SIM_STATE_READY == state) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the SIM operator code as a string, or "" when the SIM is not ready or no code is
     * reported.
     */
    public static String getOperator(Context ctx) {
        String type = "";
        if (getSimState(ctx)) {
            TelephonyManager iPhoneManager = (TelephonyManager) ctx
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operator = iPhoneManager.getSimOperator();
            type = (operator != null) ? operator : "";
        }
        return type;
    }

    public static CARRIOR_TYPE getOperatorCode() {
        String operatorType = getOperator(getContext());
        CARRIOR_TYPE type = getOperatorByMnc(operatorType);
        return type;
    }

    /**
     * The code is parsed as a whole number and matched against fixed lists; for "46001" the value
     * 46001 hits the CHINA_UNION case, while "abc" fails to parse, leaves val at 0 and falls to
     * NONE.
     */
    public static CARRIOR_TYPE getOperatorByMnc(String mccmnc) {
        CARRIOR_TYPE type = CARRIOR_TYPE.NONE;
        if (TextUtils.isEmpty(mccmnc)) {
            type = CARRIOR_TYPE.NONE;
        } else {
            int val = 0;
            try {
                val = Integer.parseInt(mccmnc);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            switch (val) {
                case 46000:
                case 46002:
                case 46007:
                case 46020:
                    type = CARRIOR_TYPE.CHINA_MOBILE;
                    break;
                case 46001:
                case 46006:
                    type = CARRIOR_TYPE.CHINA_UNION;
                    break;
                case 46003:
                case 46005:
                case 46011:
                    type = CARRIOR_TYPE.CHINA_TELECOM;
                    break;
                default:
                    break;
            }
        }
        return type;
    }

	/* functions for C++ call */
	public static boolean SDK_CanShowExit()
	{
		boolean bResult = false;
		if (m_BdSDK != null)
		{
			bResult = m_BdSDK.canShowExit();
		}
		return bResult;
	}

	/**
	 * Returns false only when the shared slot is busy; otherwise onInitSDK answers at once and
	 * frees the slot before this returns.
	 */
	public static boolean SDK_Init(final int callback)
	{
		boolean bRet = true;
		AppActivity self = (AppActivity) Cocos2dxActivity.getContext(); 
    	if (m_bHasCallback) {
    		bRet = false; 
    	} else {
    		m_callbackFuncId = callback;
    		m_bHasCallback = true;
    		onInitSDK();
    	}
		return bRet;
	}

	/**
	 * A request made while the slot is busy, or with no current Cocos2dx activity, is dropped
	 * without any callback.
	 */
	public static void SDK_DoInitQuery(final int callback)
	{
		AppActivity self = (AppActivity) Cocos2dxActivity.getContext();
		if (self == null) {

		} else {
			if (m_bHasCallback) {
			} else {
				m_callbackFuncId = callback;
				m_bHasCallback = true;
				m_Activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The slot is freed here only on an exception; otherwise it stays claimed
						// until the SDK reports through the callback.
						try {
							m_BdSDK.onDoInitQuery();
						} catch (Exception e) {
							m_bHasCallback = false;
							m_callbackFuncId = 0;

							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	public static void SDK_DoPay(final String payCode, final int callback)
	{
		AppActivity self = (AppActivity) Cocos2dxActivity.getContext();
		if (self == null) {

		} else {
			if (m_bHasCallback) {
			} else {
				m_callbackFuncId = callback;
				m_bHasCallback = true;
				// Records the pay code of the request that now owns the shared slot.
				m_sBillingIndex = payCode;

				m_Activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							m_BdSDK.doPay(payCode);
						} catch (Exception e) {
							m_bHasCallback = false;
							m_callbackFuncId = 0;

							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	/**
	 * Returns true only when the exit screen is dispatched to the UI thread; a false result means
	 * no callback will arrive.
	 */
	public static boolean SDK_ShowExit(final int callback)
	{
		boolean bRet = false;
		AppActivity self = (AppActivity) Cocos2dxActivity.getContext();
		if (self == null) {
		} else {
			if (m_bHasCallback) {
			} else {
				m_callbackFuncId = callback;
				m_bHasCallback = true;
				// When exit cannot be shown, no result will arrive, so the slot is released here.
				if ( SDK_CanShowExit())
				{
					bRet = true;
					m_Activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								m_BdSDK.onShowExit();
							} catch (Exception e) {
								m_bHasCallback = false;
								m_callbackFuncId = 0;

								e.printStackTrace();
							}
						}
					});
				}
				else
				{
					m_bHasCallback = false;
					m_callbackFuncId = 0;
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Queues message 0 with the text as its object on the SDK message handler, from the UI thread;
	 * it does not touch the callback slots.
	 */
	public static void SDK_ShowToastText(final String text)
	{
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = m_bdSDKMsgHandler.obtainMessage(0);
					msg.obj = text;
					msg.sendToTarget();
				} catch (Exception e) {
					m_bHasCallback = false;
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The SDK_Get* methods are thin wrappers that return the cached values to the game side.
	 */
	public static final int SDK_GetGameVersion()
	{
		return getGameVersion();
	}

	public static final String SDK_GetTalkingDataAppId()
	{
		return getTalkingDataAppId();
	}

	public static final String SDK_GetTalkingDataChannelId()
	{
		return getTalkingDataChannelId();
	}

	public static final String SDK_GetDeviceId()
	{
		return getDeviceId();
	}

	public static final String SDK_GetIapTypeName()
	{
		return getIapTypeName();
	}

	public static final String SDK_GetCurrencyType()
	{
		return getCurrencyType();
	}

	/**
	 * False when no SDK is loaded.
	 */
	public static final boolean SDK_IsVideoAdAvailable()
	{
		boolean result = false;
		if ( m_BdSDK != null )
		{
			result = m_BdSDK.isVideoAdAvailable();
		}
		return result;
	}
	/**
	 * Fetching needs no callback slot, so repeated calls are each forwarded.
	 */
	public static final void SDK_DoFetchVideo()
	{
		AppActivity self = (AppActivity) Cocos2dxActivity.getContext();
		if (self == null) {
		} else {
			m_Activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						m_BdSDK.doFetchVideoAd();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * A second request while one is pending is dropped; the slot is freed by onViewVideoResult or
	 * by an exception in showVideoAd.
	 */
	public static final void SDK_DoShowVideo(final int callback)
	{
		AppActivity self = (AppActivity) Cocos2dxActivity.getContext();
		if (self == null ) 
		{
		} else {
			if ( m_videoCallbackFuncId != 0 ) {
			} else {
				m_videoCallbackFuncId = callback;
				m_Activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							m_BdSDK.showVideoAd();
						} catch (Exception e) {
							e.printStackTrace();
							m_videoCallbackFuncId = 0;
						}
					}
				});
			}
		}
	}

	public static void SDK_LoadNativeAd(final int callback)
	{
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		if ( self == null )
		{
		} else {
			if (m_videoCallbackFuncId != 0) {
			} else {
			}
		}
	}


	/**
	 * Passes the visibility flag, position and size straight to the SDK on the UI thread.
	 */
	public static void SDK_ShowNativeAd(final boolean show, final int nX, final int nY, final int width, final int height)
	{
		AppActivity self = (AppActivity) Cocos2dxActivity.getContext();
		if (self == null) {
		} else {
			m_Activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						m_BdSDK.showNativeAd(show, nX, nY, width, height);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static boolean SDK_IsNativeAdOk()
	{
		boolean result = false;
		if ( m_BdSDK != null )
		{
			result = m_BdSDK.isNativeAdLoadOk();
		}
		return result;
	}



	/**
	 * Unlike the other ad forwarders, this one checks for a loaded SDK before posting.
	 */
	public static void SDK_ShowSpreadScreenAd()
	{
		AppActivity self = (AppActivity) Cocos2dxActivity.getContext();
		if (self == null) {
		} else {
			if ( m_BdSDK == null ) {
			} else {
				m_Activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							m_BdSDK.showSpreadScreenAd();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	public static final boolean SDK_IsInterstitialAdAvailable()
	{
		boolean result = false;
		if ( m_BdSDK != null )
		{
			result = m_BdSDK.isInterstitialAdAvailable();
		}
		return result;
	}
	public static final void SDK_DoFetchInterstitialAd()
	{
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		if ( self == null )
		{

		} else {
			m_Activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						m_BdSDK.doFetchInterstitialAd();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static final void SDK_DoShowInterstitialAd(final int callback)
	{
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		if ( self == null )
		{

		}
		else
		{
			// Works the same way as the video guard. The id is released once the show call returns.
			if ( m_interstitialAdCallbackFuncId != 0 )
			{

			}
			else
			{
				m_interstitialAdCallbackFuncId = callback;
				m_Activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							m_BdSDK.showInterstitialAd();
							m_interstitialAdCallbackFuncId = 0;
						}
						catch(Exception e)
						{
							e.printStackTrace();
							m_interstitialAdCallbackFuncId = 0;
						}
					}
				});
			}
		}
	}

	/**
	 * Stores the handle only after onSetInitOk; the return value tells the caller whether it was
	 * registered.
	 */
	public static boolean SDK_SetPayRecoveryCallback(final int callback)
	{
		boolean result = false;
		AppActivity self = (AppActivity) Cocos2dxActivity.getContext();
		if ( isInitOk() )
		{
			result = true;
			m_payRecoveryCallbackFuncId = callback;
		}

		return result;
	}

    public static boolean SDK_IsLocalWiFiAvailable()
    {
        boolean result = false;

        if ( mConnManager != null ){
            // getNetworkInfo returns null on devices without Wi-Fi.
            NetworkInfo wifiInfo = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) result = true;
        }

        return result;
    }

    /**
     * Wi-Fi is checked first; the mobile lookup is wrapped because getNetworkInfo can return null
     * there too, which then counts as no connection.
     */
    public static boolean SDK_IsInternetConnectionAvailable()
    {
        boolean result = false;
        if ( mConnManager != null )
        {
            if ( SDK_IsLocalWiFiAvailable() )
            {
                result = true;
            }
            else
            {
                try
                {
                    NetworkInfo.State mobileState = mConnManager.getNetworkInfo(
                            ConnectivityManager.TYPE_MOBILE).getState();
                    if (NetworkInfo.State.CONNECTED == mobileState) result = true;
                }
                catch( Exception e)
                {
                }
            }
        }

        return result;
    }

    /**
     * Gives 0 for none, 1 for Wi-Fi and 2 for mobile; with Wi-Fi down and mobile connected, the
     * first check fails, the second passes and 2 is returned.
     */
    public static int SDK_GetInternetConnectionStatus()
    {
        int result = 0;

        if (SDK_IsLocalWiFiAvailable())
        {
            result = 1;
        }
        else if (SDK_IsInternetConnectionAvailable())
        {
            result = 2;
        }

        return result;
    }

    /**
     * Opens the system Wi-Fi picker from the stored Activity, so onInit must have run.
     */
    public static void SDK_JumpToSelectWifi()
    {
        Intent intent = new Intent();
        intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        m_Activity.startActivity(intent);
    }
}
