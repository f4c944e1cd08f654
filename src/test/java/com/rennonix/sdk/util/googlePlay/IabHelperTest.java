/*
 * Drives IabHelper against the installed billing service on a started game, checking that an
 * unverified owned purchase fails the query and that a purchase launch is refused while a query is
 * counted.
 */
package com.rennonix.sdk.util.googlePlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.vending.billing.InAppBillingServiceStandIn;

import org.cocos2dx.lua.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The billing helper's error paths, as YiUSDKImpl_GooglePlay meets them. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    private final List<IabResult> results = new ArrayList<>();

    /**
     * Starts the game, binds a new helper and drains the looper, which delivers the setup result.
     */
    private IabHelper setUp() {
        Activity activity = Game.start().get();
        IabHelper helper = new IabHelper(activity, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
        helper.startSetup(results::add);
        Game.idle();
        // The setup result is removed, so each test finds its own results from index 0.
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_OK, results.remove(0).getResponse());
        return helper;
    }

    @Test
    public void ownedPurchaseWhoseSignatureDoesNotVerifyFailsTheQueryAndStaysUnconsumed() throws Exception {
        InAppBillingServiceStandIn playStore = Game.installPlayStore();
        playStore.own("gem", "token1");
        IabHelper helper = setUp();
        List<Inventory> inventories = new ArrayList<>();

        helper.queryInventoryAsync((result, inventory) -> {
            results.add(result);
            inventories.add(inventory);
        });
        // The query's work ran at once under Game's executor; this idle delivers its result.
        Game.idle();

        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, results.get(0).getResponse());
        // The only owned item failed verification before addPurchase, so the inventory handed over
        // is empty.
        assertTrue(inventories.get(0).getAllPurchases().isEmpty());
        // The service still consumes token1 with response 0; 3 is the API version the helper
        // itself uses.
        assertEquals(0, playStore.consumePurchase(3, "com.rennonix.game.petcrush", "token1"));
    }

    @Test
    public void purchaseFlowWaitsForTheRunningOperationUntilItEnds() throws Exception {
        Game.installPlayStore();
        IabHelper helper = setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        IabHelper.OnIabPurchaseFinishedListener purchaseFinished = (result, purchase) -> results.add(result);

        helper.queryInventoryAsync((result, inventory) -> { });
        // No idle has run, so the query's onPostExecute is still queued and mAsyncCount is still
        // 1.
        try {
            helper.launchPurchaseFlow(activity, "gem", 10001, purchaseFinished, "gem");
            throw new AssertionError("the purchase flow started while a query was running");
        } catch (IllegalStateException expected) {
        }
        // Lowers the count to 0 by hand, ending the query as far as the helper knows, so the next
        // launch is allowed.
        helper.flagEndAsync();
        helper.launchPurchaseFlow(activity, "gem", 10001, purchaseFinished, "gem");

        // The second launch reported its end with code 1, so it went through instead of throwing.
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, results.get(0).getResponse());
    }
}
