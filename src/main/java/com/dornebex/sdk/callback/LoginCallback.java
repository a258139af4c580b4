/*
 * Reports login: success with its result, a refused login, or an error.
 */
package com.dornebex.sdk.callback;

import com.dornebex.login.LoginResult;

public interface LoginCallback {
	void onLoginSuccess(int code, LoginResult loginResult);

	void onLoginFailed(int code, String msg);

	void onLoginError(String msg);
}
