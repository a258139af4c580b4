/*
 * Reports pay: server code 0, another server code, or a transport error.
 */
package com.dornebex.sdk.callback;

public interface PayCallback {
	void onPaySuccess(int errCode, String msg);

	void onPayFailed(int errCode, String msg);

	void onPayError(String msg);
}
