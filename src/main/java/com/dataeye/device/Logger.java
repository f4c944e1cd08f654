/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.dataeye.device;

import android.util.Log;

class Logger {

	private static final String TAG = "DataEye";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
