package com.rennonix.sdk.util.googlePlay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, as Play's billing service gives it: its JSON purchase data and the
 * signature of that data.
 */
public class Purchase {

    private final String mItemType;
    private final String mSku;
    private final String mToken;
    private final String mSignature;

    /**
     * The item type is stored as given, not read from the JSON.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        // Throws JSONException when the data is not a JSON object.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        // A missing productId or purchaseToken reads as an empty string, not an error.
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "Purchase(" + mItemType + "): " + mSku + " " + mToken + " " + mSignature;
    }
}
