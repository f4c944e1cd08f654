package com.rennonix.sdk.util.googlePlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives Play's PURCHASES_UPDATED broadcast, which tells that purchases were made outside the
 * app, and hands it to the listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read: any broadcast this receiver gets counts as a purchase update. A
        // null listener makes it a no-op.
        if (mListener != null) {
            mListener.receivedBroadcast();
        }
    }
}
