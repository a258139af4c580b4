/*
 * Writes info logs under one fixed tag, and only while isDebug is true.
 */
package com.dornebex.util;

import android.util.Log;

public class SHLog {
	private static final String TAG = "SHLog";
	/** Set by SDKEntry.initSdk. */
	public static boolean isDebug = true;

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}
}
