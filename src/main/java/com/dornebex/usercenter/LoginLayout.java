/*
 * Fills the LoginDialog with the login page and handles its three buttons. Login and register post
 * the same packed account and password to different routes. On code 0, the answer's token and
 * certification flag go into SDKSettings, the username is saved, and the dialog closes before
 * SDKEntry's play-time check decides the login. The user-center button swaps the dialog's content
 * to the email page, whose back button builds a new LoginLayout.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.brivalin.comm.AnalyticsManager;
import com.dornebex.login.LoginDialog;
import com.dornebex.login.LoginResult;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.RSAUtils;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ShHttpResponse;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The login page of the LoginDialog: log in, register, or open the user center.
 */
public class LoginLayout implements View.OnClickListener {
	private final LoginDialog loginDialog;
	private final Activity activity;
	private final EditText accountEdit, pwdEdit;

	public LoginLayout(LoginDialog loginDialog, int layoutId) {
		this.loginDialog = loginDialog;
		activity = loginDialog.getActivity();
		// The content has to be set first, because the findViewById calls below search only the
		// new layout.
		loginDialog.setContentView(layoutId);
		accountEdit = loginDialog.findViewById(ResourceUtil.getId(activity, "login_account_edit"));
		pwdEdit = loginDialog.findViewById(ResourceUtil.getId(activity, "login_pwd_edit"));
		for (String name : new String[]{"login_btn", "register_btn", "user_center"}) {
			loginDialog.findViewById(ResourceUtil.getId(activity, name)).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getId(activity, "login_btn")) {
			// The boolean marks a register, which is the only kind reported to the analytics.
			submit("user/login", false);
		} else if (id == ResourceUtil.getId(activity, "register_btn")) {
			submit("user/register", true);
		} else if (id == ResourceUtil.getId(activity, "user_center")) {
			new BandEmail().onShow(loginDialog, ResourceUtil.getLayoutId(activity, "sh_user_center_band_email_dialog"));
		}
	}

	private void submit(String route, final boolean isRegister) {
		final String uname = accountEdit.getEditableText().toString();
		String pwd = pwdEdit.getEditableText().toString();
		// Empty fields stop with a toast before any request; input made only of spaces still
		// passes.
		if (uname.equals("") || pwd.equals("")) {
			ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_account_pwd_null")));
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Account, then password, each URL-encoded and joined, then Base64'd into the one param
		// field.
		map.put("param", Utils.getBase64(RSAUtils.getRegisterAndLoginParams(null, new String[]{uname, pwd}, null, false)));
		AsyncHttp.doPostAsync(1, route, map, new ShHttpResponse(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_login_ing"))) {
			@Override
			public void onSuccess(int code, String msg) {
				// A non-zero code shows the server's msg as it is and keeps the dialog open for
				// another try.
				if (code != 0) {
					ToastUtil.show(activity, msg);
					return;
				}
				try {
					// msg carries the user object as JSON text; a missing token or uid throws and
					// becomes onLoginError, while a missing certification flag defaults to "0".
					JSONObject user = new JSONObject(msg);
					SDKSettings.token = user.getString("token");
					SDKSettings.isCertification = user.optString("is_certification", "0");
					Utils.setSharedPreferences(activity, "deepsea", "username", uname);
					if (isRegister) {
						AnalyticsManager.reportRegister();
					}
					// The dialog is dismissed before the check, so the game gets the login result
					// with the dialog already gone.
					loginDialog.dismiss();
					SDKEntry.getSdkInstance().checkUnderAge(activity, new LoginResult(user.getString("uid"), SDKSettings.token),
							loginDialog.getLoginCallback());
				} catch (JSONException e) {
					loginDialog.getLoginCallback().onLoginError(e.toString());
				}
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_request_time_out_tip")));
			}
		});
	}
}
