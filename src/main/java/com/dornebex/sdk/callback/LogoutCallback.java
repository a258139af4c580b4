/*
 * Reports logout: success when a token was cleared, failure when none was set.
 */
package com.dornebex.sdk.callback;

public interface LogoutCallback {
	void onLogoutSuccess();

	void onLogoutFailed();
}
