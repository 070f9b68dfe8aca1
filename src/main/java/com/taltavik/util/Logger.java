package com.taltavik.util;

import android.util.Log;

/**
 * The ad library's log, written to the Android log.
 */
public final class Logger {
	private static final String TAG = "AdManager";

	public static void log(String message) {
		// Debug level under the tag "AdManager", the tag the tests read the log by.
		Log.d(TAG, message);
	}

	public static void logException(String where, Exception e) {
		Log.e(TAG, where, e);
	}
}
