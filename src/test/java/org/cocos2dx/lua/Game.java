package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.heyzap.sdk.ads.HeyzapAds;
import com.rennonix.sdk.base.YiUSDKHelper;
import com.rennonix.sdk.util.googlePlay.IabHelper;
import com.rennonix.sdk.util.googlePlay.Purchase;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Starts the game on the Robolectric host as the device does, and reads what reached Lua. */
public final class Game {

    /** Installs the Play Store's billing service stand-in, as a device with Play Store has it. */
    public static InAppBillingServiceStandIn installPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        // Lets queryIntentServices find the service, which startSetup checks before binding.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        InAppBillingServiceStandIn service = new InAppBillingServiceStandIn();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service);
        return service;
    }

    /**
     * A new game process: the SDK layer's state as the class loader leaves it, an ad network that
     * serves the ad with these texts (none: no ad), then the activity.
     */
    public static ActivityController<AppActivity> start(String... testAd) {
        // These statics survive from earlier tests in the same run, so they are reset to the false
        // and 0 a fresh process has.
        for (String flag : new String[] {"m_bHasCallback", "m_bInitOk"}) {
            ReflectionHelpers.setStaticField(YiUSDKHelper.class, flag, false);
        }
        for (String id : new String[] {"m_callbackFuncId", "m_payRecoveryCallbackFuncId", "m_videoCallbackFuncId",
                "m_interstitialAdCallbackFuncId"}) {
            ReflectionHelpers.setStaticField(YiUSDKHelper.class, id, 0);
        }
        // With no texts, no ad is served.
        HeyzapAds.serveTestAd(testAd);
        // the billing helper's background work runs at once; its results come on the next idle
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup runs create, start and resume, as a launch does.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Runs the billing connection and the messages posted while the activity started.
        idle();
        return controller;
    }

    /** The activity's meta-data, as the package manager holds it, for a test to change before start. */
    public static Bundle metaData() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getActivityInfo(new ComponentName(app, AppActivity.class),
                PackageManager.GET_META_DATA).metaData;
    }

    /** The SDK that YiUSDKHelper loaded. */
    public static Object sdk() {
        return ReflectionHelpers.getStaticField(YiUSDKHelper.class, "m_BdSDK");
    }

    /** A purchase as Play's billing service gives it, for tests that begin behind the signature check. */
    public static Purchase purchase(String sku, String token) throws Exception {
        return new Purchase(IabHelper.ITEM_TYPE_INAPP,
                "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", "");
    }

    public static void idle() {
        // Runs every due main-looper task, including AsyncTask results and handler messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under the tag, in order. */
    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** What the game's Lua functions got, in order. */
    public static List<String> lua() {
        // What reached Lua is read from the bridge's log tag.
        return log(Cocos2dxLuaJavaBridge.TAG);
    }

    public static String lua(int luaFunctionId, String value) {
        // Tests compare whole log lines with this text.
        return "Lua function " + luaFunctionId + " gets \"" + value + "\"";
    }
}
