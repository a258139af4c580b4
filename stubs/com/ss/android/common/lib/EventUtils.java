// Stand-in for the analytics service's events: each event is written to the log (tag "TeaAgent")
// instead of being sent.
package com.ss.android.common.lib;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {

	public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
			String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
		Log.i(TeaAgent.TAG, "purchase " + contentType + " " + contentName + " " + contentId + " x" + contentNumber
				+ " channel=" + paymentChannel + " " + currency + " success=" + isSuccess + " amount=" + currencyAmount);
	}

	public static void setRegister(String method, boolean isSuccess) {
		Log.i(TeaAgent.TAG, "register method=" + method + " success=" + isSuccess);
	}
}
