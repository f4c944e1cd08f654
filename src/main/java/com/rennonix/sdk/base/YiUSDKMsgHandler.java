package com.rennonix.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Runs the SDK's UI requests on the Activity's main thread. Message 0 shows the text in obj as a
 * Toast.
 */
public class YiUSDKMsgHandler extends Handler {

	private Activity m_Activity = null;

	public YiUSDKMsgHandler(Activity activity) {
		// Bound to the main looper, so a message sent from any thread shows its Toast on the UI
		// thread.
		super(activity.getMainLooper());
		m_Activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other message code is ignored.
		if (msg.what == 0) {
			Toast.makeText(m_Activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
