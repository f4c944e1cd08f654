package org.cocos2dx.lua;

import static org.cocos2dx.lua.Game.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.rennonix.sdk.base.YiUSDKHelper;
import com.rennonix.sdk.base.YiUSDKHelper.CARRIOR_TYPE;
import com.rennonix.sdk.util.googlePlay.IabHelper;
import com.rennonix.sdk.util.googlePlay.IabResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void initIsOneWithoutPlayStoreAndRefusedWhileAnotherCallIsPending() {
        Game.start();

        YiUSDKHelper.SDK_Init(1);
        // This query is made while init 1 is still unanswered. The expected list holds only id 1,
        // so neither this query (2) nor the refused init (3) reaches Lua.
        YiUSDKHelper.SDK_DoInitQuery(2);
        // A second init while a call is outstanding returns false at once.
        assertFalse(YiUSDKHelper.SDK_Init(3));
        // Runs the posted work; only after this does init 1 get its answer.
        Game.idle();

        assertEquals(Collections.singletonList(lua(1, "1")), Game.lua());
    }

    @Test
    public void metaDataValuesLoseOneCharacterAtEachEnd() {
        Bundle metaData = new Bundle();
        // From x12345x, getAndroidValueString drops the first and last character and gives 12345.
        // A key that is absent gives an empty string, not null.
        metaData.putString("SDK_APP_ID.NORMAL", "x12345x");

        assertEquals("12345", YiUSDKHelper.getAndroidValueString(metaData, "SDK_APP_ID.NORMAL"));
        assertEquals("", YiUSDKHelper.getAndroidValueString(metaData, "SDK_APP_KEY.NORMAL"));
    }

    @Test
    public void carrierOfEachKindAndNoneForOtherCodes() {
        // Each code of five digits maps to one carrier kind: 46007, 46006 and 46011 each pin a
        // different kind.
        assertEquals(CARRIOR_TYPE.CHINA_MOBILE, YiUSDKHelper.getOperatorByMnc("46007"));
        assertEquals(CARRIOR_TYPE.CHINA_UNION, YiUSDKHelper.getOperatorByMnc("46006"));
        assertEquals(CARRIOR_TYPE.CHINA_TELECOM, YiUSDKHelper.getOperatorByMnc("46011"));
        // A code outside this set (31026), one with a non-digit (4600a) and the empty string all
        // give NONE rather than an exception.
        assertEquals(CARRIOR_TYPE.NONE, YiUSDKHelper.getOperatorByMnc("31026"));
        assertEquals(CARRIOR_TYPE.NONE, YiUSDKHelper.getOperatorByMnc("4600a"));
        assertEquals(CARRIOR_TYPE.NONE, YiUSDKHelper.getOperatorByMnc(""));
        // a SIM that is not ready has no operator
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code is set, but with the SIM absent getOperator returns an empty string
        // instead of 46000.
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("", YiUSDKHelper.getOperator(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void carrierPairReplacesTheNormalIdAndKeyUnderTheTestFlag() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM on 46003 is what selects the CHINA_TELECOM keys below.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46003");
        Bundle metaData = Game.metaData();
        // With SDK_TestPhoneOperator true, the carrier's ID and key pair replaces the NORMAL pair.
        // Both values lose their outer characters as above, so x300001x becomes 300001.
        metaData.putBoolean("SDK_TestPhoneOperator", true);
        metaData.putString("SDK_APP_ID.CHINA_TELECOM", "x300001x");
        metaData.putString("SDK_APP_KEY.CHINA_TELECOM", "xTELECOM_KEYx");

        // The meta-data are filled before start, which builds the SDK object read below.
        Game.start();

        Object sdk = Game.sdk();
        assertEquals("300001", ReflectionHelpers.getField(sdk, "m_appId"));
        assertEquals("TELECOM_KEY", ReflectionHelpers.getField(sdk, "m_appKey"));
    }

    @Test
    public void paidPurchaseGivesOneOnceConsumedAndNothingWhenTheConsumeFails() throws Exception {
        InAppBillingServiceStandIn playStore = Game.installPlayStore();
        playStore.own("gem", "token1");
        Game.start();
        // The listener is taken from the SDK object so that the test can call it as Play's
        // purchase screen would on its return.
        IabHelper.OnIabPurchaseFinishedListener purchaseFinished =
                ReflectionHelpers.getField(Game.sdk(), "mPurchaseFinishedListener");

        // behind the signature check, with the slot that a pay leaves while Play's purchase screen is up
        for (String token : Arrays.asList("notOwned", "token1")) {
            // Set again before each pass, so that the second pass does not depend on what the
            // first one cleared.
            ReflectionHelpers.setStaticField(YiUSDKHelper.class, "m_bHasCallback", true);
            ReflectionHelpers.setStaticField(YiUSDKHelper.class, "m_callbackFuncId", 8);
            purchaseFinished.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"),
                    Game.purchase("gem", token));
            Game.idle();
        }

        // One entry only: the failed consume added nothing, and the paid one answered callback 8
        // once.
        assertEquals(Collections.singletonList(lua(8, "1")), Game.lua());
    }

    @Test
    public void videoThatIsNotAvailableGivesZero() {
        Game.start();

        // After idle, callback 11 gets 0 once when no video is available.
        YiUSDKHelper.SDK_DoShowVideo(11);
        Game.idle();

        assertEquals(Collections.singletonList(lua(11, "0")), Game.lua());
    }

    @Test
    public void theNoneSdkPaysAtOnce() throws Exception {
        // SDKImplName selects the implementation class by name. Here it selects the None
        // implementation.
        Game.metaData().putString("SDKImplName", "com.rennonix.sdk.impl.YiUSDKImpl_None");
        Game.start();

        // No idle follows, so the answer 1 for callback 5 must already be there when SDK_DoPay
        // returns.
        YiUSDKHelper.SDK_DoPay("gem", 5);

        assertEquals(Collections.singletonList(lua(5, "1")), Game.lua());
    }
}
