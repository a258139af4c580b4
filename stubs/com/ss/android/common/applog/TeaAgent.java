// Stand-in for the analytics service's agent: each call is written to the log (tag "TeaAgent")
// instead of being sent.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
	public static final String TAG = "TeaAgent";

	public static void init(TeaConfigBuilder config) {
		Log.i(TAG, "init appName=" + config.appName + " channel=" + config.channel + " aid=" + config.aid);
	}

	public static void setDebug(boolean debug) {
		Log.i(TAG, "setDebug " + debug);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}
}
