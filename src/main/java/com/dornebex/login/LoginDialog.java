package com.dornebex.login;

import android.app.Activity;
import android.app.Dialog;

import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.ResourceUtil;

/**
 * The login dialog: it shows one page at a time, the login page or a user-center page.
 */
public class LoginDialog extends Dialog {
	private final Activity activity;
	private final LoginCallback loginCallback;

	public LoginDialog(Activity activity, LoginCallback loginCallback) {
		super(activity, ResourceUtil.getStyleId(activity, "sh_dialog"));
		this.activity = activity;
		this.loginCallback = loginCallback;
		setCanceledOnTouchOutside(false);
	}

	public Activity getActivity() {
		return activity;
	}

	public LoginCallback getLoginCallback() {
		return loginCallback;
	}
}
