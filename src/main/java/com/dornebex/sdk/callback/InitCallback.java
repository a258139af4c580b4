/*
 * Reports init: success, failure for missing parameters, or an error from an exception.
 */
package com.dornebex.sdk.callback;

public interface InitCallback {
	void onInitSuccess(int errCode, String msg);

	void onInitFailed(int code, String msg);

	void onInitError(String error);
}
