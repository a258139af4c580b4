/*
 * Writes verbose-level messages to the Android log under one fixed tag.
 */
package com.brivalin.comm;

import android.util.Log;

public class XLog {
	private static final String TAG = "XLog";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}
}
