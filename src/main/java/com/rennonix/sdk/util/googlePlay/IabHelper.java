/*
 * Binds to Google Play's in-app billing service (API v3), then buys, lists and consumes in-app
 * items through it. startSetup must succeed first, because launchPurchaseFlow, queryInventoryAsync
 * and consumeAsync throw IllegalStateException until mSetupDone is true. mAsyncCount is shared by
 * all three: a purchase counts from launch until handleActivityResult, and a query or consume
 * counts from start until onPostExecute. Each purchase Play returns must pass verifiedPurchase,
 * and a null from it turns into IABHELPER_VERIFICATION_FAILED. dispose unbinds the service, and
 * after it no background result reaches a listener.
 */
package com.rennonix.sdk.util.googlePlay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Drives Google Play's in-app billing service (API v3): setup, the purchase flow, inventory
 * queries and consumption. Each purchase's signature is verified against the app's base64 public
 * key, and one that does not verify is a failure. Queries and consumes run in turn in the
 * background; launchPurchaseFlow throws IllegalStateException while any async operation is under
 * way. Listeners are called on the UI thread.
 */
public class IabHelper {

    /**
     * The non-negative codes are response codes from Play; the negative ones are the helper's own,
     * used where no response from Play exists.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    /**
     * The only item type this helper passes to the service; subscriptions are never queried.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    private static final String TAG = "IabHelper";
    /**
     * Passed as the API version on every call to the service.
     */
    private static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The application context, so that binding and unbinding go through the same context whatever
     * ctx was.
     */
    private final Context mContext;
    private final String mSignatureBase64;
    private boolean mDebugLog = false;
    /**
     * True only after isBillingSupported answered OK; dispose sets it back to false, so
     * checkSetupDone also throws after dispose.
     */
    private boolean mSetupDone = false;
    /**
     * Once set, a late service connection is ignored and finished background work calls no
     * listener.
     */
    private boolean mDisposed = false;
    private IInAppBillingService mService = null;
    private ServiceConnection mServiceConn = null;
    /**
     * Operations started and not yet ended; launchPurchaseFlow and AsyncOperation.start raise it,
     * flagEndAsync lowers it to no less than zero.
     */
    private int mAsyncCount = 0;
    /**
     * Both are set only once a buy intent has actually been sent; handleActivityResult needs a
     * matching code and a non-null listener.
     */
    private int mRequestCode = 0;
    private OnIabPurchaseFinishedListener mPurchaseListener = null;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds to Play's billing service. The listener gets success once in-app billing is supported,
     * and a failure when the service is missing (a device without Play Store) or refuses.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The explicit package means only the Play Store's own billing service can match this
        // intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A helper disposed before the connection arrived calls no listener.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    // -1001 is not OK, so setup stays not done and the listener gets a failure.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                IabResult result = new IabResult(response, mSetupDone ? "Setup successful." : "In-app billing v3 is not supported.");
                logDebug(result.toString());
                listener.onIabSetupFinished(result);
            }
        };
        // When no service resolves, bindService is never tried; both this case and a refused bind
        // call the listener at once on the caller's thread, with code 3.
        if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                && mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            // Kept only when the bind succeeded, so dispose unbinds only what was bound.
            mServiceConn = connection;
        } else {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        mSetupDone = false;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        // Set after unbinding; pending connections and background results check it.
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Asks Play for the item and starts its purchase screen; handleActivityResult then ends the
     * flow. A request that Play refuses ends it at once, with the response code.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Throws before the counter is raised, so a refused launch leaves the count unchanged.
        checkSetupDone("launchPurchaseFlow");
        if (mAsyncCount > 0) {
            throw new IllegalStateException("Can't launch the purchase flow of " + sku
                    + " while another async operation is in progress.");
        }
        // Raised before the service call, so every path that does not start the purchase screen
        // must lower it again, which the code after the try does.
        mAsyncCount++;
        IabResult failure;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            // A bundle without RESPONSE_CODE counts as OK, and a null bundle counts as -1002.
            int response = responseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the screen starts, and the return leaves mAsyncCount raised until
                // handleActivityResult ends the flow.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item " + sku);
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e);
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception: " + e);
        }
        // Nothing was launched, so no activity result may match this listener.
        mPurchaseListener = null;
        flagEndAsync();
        logDebug(failure.toString());
        // The listener is called synchronously, before launchPurchaseFlow returns, with a null
        // purchase.
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Returns false when the result is not the purchase screen's; otherwise ends the purchase flow
     * and tells its listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, a purchase launched with code 10001 and a result arriving with 10002 gives
        // false; the flow stays open and the count stays raised.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared and counted down before any check, so one matching result ends the flow whatever
        // its outcome.
        mPurchaseListener = null;
        flagEndAsync();
        int response = responseCode(data == null ? null : data.getExtras());
        IabResult result;
        Purchase purchase = null;
        // Any result other than RESULT_OK, such as RESULT_CANCELED, is reported as code 1 whatever
        // Play's response code says; a null data is checked only after this.
        if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else {
            try {
                // A signature that fails gives -1003; malformed JSON gives -1002, and the purchase
                // stays null.
                purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = purchase != null ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                        : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        logDebug(result.toString());
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Finds the items that the user owns. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        // Created before the query runs and handed to the listener even on failure, holding what
        // was added before it; a page with a verified item A and then an unverified item B gives
        // -1003 with A in the inventory.
        final Inventory inventory = new Inventory();
        new AsyncOperation() {
            @Override
            IabResult work() throws RemoteException, JSONException {
                // Null asks for the first page; each page's continuation token asks for the next,
                // until a page gives none or an empty one.
                String continueToken = null;
                do {
                    Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                    int response = responseCode(owned);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        return new IabResult(response, "Error refreshing inventory.");
                    }
                    ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // Either list missing makes the whole query fail with -1002.
                    if (data == null || signatures == null) {
                        return new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory.");
                    }
                    // The signatures list is read at each index of the data list, pairing the ith
                    // purchase with the ith signature.
                    for (int i = 0; i < data.size(); i++) {
                        Purchase purchase = verifiedPurchase(data.get(i), signatures.get(i));
                        if (purchase == null) {
                            return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                        }
                        // Keyed by sku, so a second purchase of the same sku replaces the first
                        // and keeps its place.
                        inventory.addPurchase(purchase);
                    }
                    continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
                } while (!TextUtils.isEmpty(continueToken));
                return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed.");
            }

            @Override
            void finished(IabResult result) {
                listener.onQueryInventoryFinished(result, inventory);
            }
        }.start();
    }

    /** Consumes an owned item, so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        new AsyncOperation() {
            @Override
            IabResult work() throws RemoteException {
                // Play's response code becomes the result's code unchanged; only the message
                // depends on whether it is OK.
                int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ")
                        + purchase.getSku());
            }

            @Override
            void finished(IabResult result) {
                listener.onConsumeFinished(purchase, result);
            }
        }.start();
    }

    /** Ends the async operation under way, or the oldest one when several are. */
    public void flagEndAsync() {
        // Called by handleActivityResult, by launchPurchaseFlow's failure path and by
        // onPostExecute; a call at zero does nothing.
        if (mAsyncCount > 0) mAsyncCount--;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    private static int responseCode(Bundle bundle) {
        // For example, a bundle holding only purchase lists gives 0, and null gives -1002.
        return bundle == null ? IABHELPER_BAD_RESPONSE : bundle.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
    }

    /** The purchase in the data, or null when its signature does not verify against the app's key. */
    private Purchase verifiedPurchase(String purchaseData, String signature) throws JSONException {
        // Any empty input gives null, which callers report as -1003.
        if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(mSignatureBase64)) {
            return null;
        }
        try {
            // The key is decoded from base64 into an X.509-encoded RSA public key on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON string as Play sent it, so it
            // is checked before any parsing.
            verifier.update(purchaseData.getBytes("UTF-8"));
            if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return null;
        }
        // Outside the try, so a JSONException from parsing reaches the caller, which reports
        // -1002.
        return new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
    }

    /** An operation on the billing service that runs in the background and ends on the UI thread. */
    private abstract class AsyncOperation extends AsyncTask<Void, Void, IabResult> {

        /**
         * Read when the operation is constructed, on the calling thread, so work uses this
         * reference even if mService is cleared later.
         */
        final IInAppBillingService service = mService;

        abstract IabResult work() throws RemoteException, JSONException;

        abstract void finished(IabResult result);

        void start() {
            // Counted before execute, and lowered again in onPostExecute.
            mAsyncCount++;
            execute();
        }

        @Override
        protected IabResult doInBackground(Void... params) {
            try {
                return work();
            } catch (RemoteException e) {
                return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception: " + e);
            } catch (JSONException e) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data: " + e);
            }
        }

        @Override
        protected void onPostExecute(IabResult result) {
            // The count is lowered and the result logged even after dispose; only the listener is
            // skipped.
            flagEndAsync();
            logDebug(result.toString());
            if (!mDisposed) finished(result);
        }
    }
}
