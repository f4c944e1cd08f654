/*
 * Runs the game as the device does: each test starts AppActivity through Game, calls
 * YiUSDKHelper's SDK_ entry points as Lua would, drains the main looper with Game.idle, then
 * checks what reached Lua, the logs, the views or the system service shadows. Tests that need
 * billing install the Play billing service before start, so the SDK's setup can bind; the others
 * start without it. What Lua got is compared with Game.lua(id, value) strings, in call order.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.Game.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.dataeye.device.SimDeviceIds;
import com.heyzap.sdk.ads.HeyzapAds;
import com.rennonix.game.petcrush.R;
import com.rennonix.sdk.base.YiUSDKHelper;
import com.rennonix.sdk.util.googlePlay.IabHelper;
import com.rennonix.sdk.util.googlePlay.IabResult;
import com.rennonix.sdk.util.googlePlay.Inventory;
import com.rennonix.sdk.util.googlePlay.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** One test a job of ../shared/JOBS.md, run as the game runs it: AppActivity, then the Lua calls. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Test
    public void startCreatesTheHiddenAdViewsAndInitialisesTheNamedSdk() {
        Game.installPlayStore();
        AppActivity activity = Game.start().get();

        // Both ad views are in the content yet neither is shown after start.
        assertFalse(activity.findViewById(R.id.native_ad_title).isShown());
        assertFalse(activity.findViewById(R.id.spread_enter_game).isShown());
        assertEquals("SDK_GooglePlay", YiUSDKHelper.SDK_GetIapTypeName());
        assertTrue(YiUSDKHelper.isInitOk());
        // Only the first TalkingDataGA entry is checked: the init with the app and channel ids
        // from the meta-data.
        assertEquals(Collections.singletonList("init YOUR_TALKINGDATA_APP_ID YOUR_TALKINGDATA_CHANNEL_ID"),
                Game.log("TalkingDataGA").subList(0, 1));
    }

    @Test
    public void initResultIsZeroOnceBillingIsSetUp() {
        Game.installPlayStore();
        Game.start();

        assertTrue(YiUSDKHelper.SDK_Init(7));
        Game.idle();

        // Lua function 7 gets "0" only once the looper has run; before the idle nothing has
        // reached it.
        assertEquals(Collections.singletonList(lua(7, "0")), Game.lua());
    }

    @Test
    public void payThatIsNotPaidGivesMinusOne() {
        Game.installPlayStore();
        Game.start();

        YiUSDKHelper.SDK_DoPay("gem", 8);
        Game.idle();

        // A pay that ends without being paid gives Lua "-1".
        assertEquals(Collections.singletonList(lua(8, "-1")), Game.lua());
    }

    @Test
    public void restoreConsumesEachOwnedItemAndTellsTheRecoveryCallback() throws Exception {
        InAppBillingServiceStandIn playStore = Game.installPlayStore();
        playStore.own("gem", "token1");
        playStore.own("coin", "token2");
        Game.start();
        assertTrue(YiUSDKHelper.SDK_SetPayRecoveryCallback(9));

        // behind the signature check: the inventory that a query of signed purchases gives
        Inventory inventory = new Inventory();
        for (Purchase purchase : Arrays.asList(Game.purchase("gem", "token1"), Game.purchase("coin", "token2"))) {
            ReflectionHelpers.callInstanceMethod(inventory, "addPurchase", ClassParameter.from(Purchase.class, purchase));
        }
        // The SDK's own inventory listener is called directly, skipping the query and its
        // signature check.
        IabHelper.QueryInventoryFinishedListener gotInventory = ReflectionHelpers.getField(Game.sdk(), "mGotInventoryListener");
        gotInventory.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), inventory);
        Game.idle();

        // Each of the two owned items sends "1," to the recovery callback, so two equal entries
        // arrive.
        assertEquals(Arrays.asList(lua(9, "1,"), lua(9, "1,")), Game.lua());
    }

    @Test
    public void googlePlayHasNoExitPrompt() {
        Game.installPlayStore();
        Game.start();

        assertFalse(YiUSDKHelper.SDK_CanShowExit());
        assertFalse(YiUSDKHelper.SDK_ShowExit(10));
        Game.idle();

        // Neither call reaches Lua, even after the idle.
        assertEquals(Collections.emptyList(), Game.lua());
        // the refused exit leaves no call pending
        assertTrue(YiUSDKHelper.SDK_Init(15));
    }

    @Test
    public void toastShowsTheText() {
        // No billing service is installed; the toast does not depend on it.
        Game.start();

        YiUSDKHelper.SDK_ShowToastText("Saved");
        Game.idle();

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoComesFromTheMetaDataAndTheLoadedSdk() {
        AppActivity activity = Game.start().get();

        assertEquals("YOUR_TALKINGDATA_APP_ID", YiUSDKHelper.SDK_GetTalkingDataAppId());
        assertEquals("YOUR_TALKINGDATA_CHANNEL_ID", YiUSDKHelper.SDK_GetTalkingDataChannelId());
        assertEquals("SDK_GooglePlay", YiUSDKHelper.SDK_GetIapTypeName());
        // The game version and device id are the values the test build's start gives; the currency
        // type is empty.
        assertEquals(10000, YiUSDKHelper.SDK_GetGameVersion());
        assertEquals("0000000000", YiUSDKHelper.SDK_GetDeviceId());
        assertEquals("", YiUSDKHelper.SDK_GetCurrencyType());
        assertEquals(activity.getApplicationInfo().sourceDir, YiUSDKHelper.getApkPath());
    }

    @Test
    public void rewardedVideoGivesOneWhenFinishedAndZeroWhenSkipped() {
        Game.start();
        // Served after start, so the video fetch below gets this ad.
        HeyzapAds.serveTestAd("Title", "Body", "Install", "", "Network");

        YiUSDKHelper.SDK_DoFetchVideo();
        Game.idle();
        assertTrue(YiUSDKHelper.SDK_IsVideoAdAvailable());
        YiUSDKHelper.SDK_DoShowVideo(11);
        Game.idle();
        // the next video is fetched after the first; the user closes it early
        HeyzapAds.skipTestVideos();
        YiUSDKHelper.SDK_DoShowVideo(13);
        Game.idle();

        // A finished video gives "1" and a skipped one "0", each to its own Lua function.
        assertEquals(Arrays.asList(lua(11, "1"), lua(13, "0")), Game.lua());
    }

    @Test
    public void interstitialIsFetchedAndShown() {
        Game.start();
        HeyzapAds.serveTestAd("Title", "Body", "Install", "", "Network");

        YiUSDKHelper.SDK_DoFetchInterstitialAd();
        Game.idle();
        assertTrue(YiUSDKHelper.SDK_IsInterstitialAdAvailable());
        YiUSDKHelper.SDK_DoShowInterstitialAd(12);
        Game.idle();

        assertTrue(Game.log("HeyzapAds").contains("display interstitial"));
        // Showing uses up the interstitial, so another fetch is needed before the next show.
        assertFalse(YiUSDKHelper.SDK_IsInterstitialAdAvailable());

        // a later interstitial shows too
        YiUSDKHelper.SDK_DoFetchInterstitialAd();
        Game.idle();
        YiUSDKHelper.SDK_DoShowInterstitialAd(14);
        Game.idle();
        // Counts the display entries, so both shows must have reached the ad network.
        assertEquals(2, Collections.frequency(Game.log("HeyzapAds"), "display interstitial"));
    }

    @Test
    public void nativeAdFillsItsViewsAndShowsWhereAskedAndTheSplashHidesOnEnterGame() {
        // The test ad is served before start, so the native ad loads during start.
        AppActivity activity = Game.start("Pet Party", "Match three pets", "Install", "", "Network").get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Children 0 and 1 follow the order AppActivity added them in: native view, then splash
        // view.
        View nativeView = content.getChildAt(0);
        View splashView = content.getChildAt(1);

        assertTrue(YiUSDKHelper.SDK_IsNativeAdOk());
        assertEquals("Pet Party", ((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(R.id.spread_ad_call_to_action)).getText().toString());

        YiUSDKHelper.SDK_ShowNativeAd(true, 0, 5000, 300, 100);
        Game.idle();
        assertEquals(View.VISIBLE, nativeView.getVisibility());
        // Showing with true places the native view at half the screen height.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, (int) nativeView.getY());

        YiUSDKHelper.SDK_ShowNativeAd(false, 0, 5000, 300, 100);
        YiUSDKHelper.SDK_ShowSpreadScreenAd();
        Game.idle();
        // Hiding sets INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, nativeView.getVisibility());
        assertEquals(View.VISIBLE, splashView.getVisibility());

        // The enter-game button hides the splash at once, without an idle.
        activity.findViewById(R.id.spread_enter_game).performClick();
        assertEquals(View.INVISIBLE, splashView.getVisibility());
    }

    @Test
    public void networkStatusIsOneOnWifiAndTheWifiPickerOpens() {
        AppActivity activity = Game.start().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network makes all three connection checks below succeed.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        assertTrue(YiUSDKHelper.SDK_IsLocalWiFiAvailable());
        assertTrue(YiUSDKHelper.SDK_IsInternetConnectionAvailable());
        // Status 1 stands for Wi-Fi here.
        assertEquals(1, YiUSDKHelper.SDK_GetInternetConnectionStatus());

        YiUSDKHelper.SDK_JumpToSelectWifi();
        // The Wi-Fi picker is started from the activity itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, started.getAction());
    }

    @Test
    public void lifecycleReachesTalkingDataAndDestroyUnbindsBilling() {
        Game.installPlayStore();
        ActivityController<AppActivity> controller = Game.start();
        Application app = RuntimeEnvironment.getApplication();

        // setup already resumed the activity once; stop and restart add no TalkingData entries.
        controller.pause().stop().restart().start().resume().pause().stop().destroy();

        // Entry 0 is the init; then the resume from setup, the pause, the resume after restart,
        // the second pause and the destroy give these five.
        assertEquals(Arrays.asList("onResume", "onPause", "onResume", "onPause", "onKill"),
                Game.log("TalkingDataGA").subList(1, 6));
        // After destroy exactly one connection, the billing service bound at start, is unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void carrierComesFromTheReadySim() {
        AppActivity activity = Game.start().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // The carrier is read only from a SIM in the ready state.
        shadowOf(telephony).setSimOperator("46001");

        assertEquals("46001", YiUSDKHelper.getOperator(activity));
        // Operator 46001 is expected to map to CHINA_UNION.
        assertEquals(YiUSDKHelper.CARRIOR_TYPE.CHINA_UNION, YiUSDKHelper.getOperatorCode());
    }

    @Test
    public void deviceIdsOfEverySlotAndTheSimOperator() {
        AppActivity activity = Game.start().get();
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("861234567890123");
        // Slot 0 repeats the default id, so only two distinct ids are expected.
        shadowOf(telephony).setDeviceId(0, "861234567890123");
        shadowOf(telephony).setDeviceId(1, "869876543210987");
        shadowOf(telephony).setSubscriberId("460011234567890");
        shadowOf(telephony).setSimOperator("46000");

        List<String> deviceIds = SimDeviceIds.getDeviceIds(activity);
        // Sorted because only the set of ids is checked, not their order.
        Collections.sort(deviceIds);
        assertEquals(Arrays.asList("861234567890123", "869876543210987"), deviceIds);
        assertEquals(Collections.singletonList("460011234567890"), SimDeviceIds.getSubscriberIds(activity));
        assertEquals("46000", SimDeviceIds.getSimOperator(activity));
        // The default qualifiers give the bare tag "en".
        assertEquals("en", SimDeviceIds.getLocaleTag(activity));
    }
}
