/*
 * Base of the user-center pages shown inside the LoginDialog. onShow swaps the dialog's content to
 * the page's layout and wires the tab bar, back and commit buttons to onClick. A tab click builds
 * a new page object and shows it, back rebuilds the login page, and commit runs the subclass's
 * onButtonClick, which calls submit with its route. submit reads the account field and two more
 * fields, posts them packed and Base64'd, and on success shows a UserCenterTipDialog.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.dornebex.login.LoginDialog;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.RSAUtils;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ShHttpResponse;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import java.util.HashMap;

/**
 * A user-center page of the LoginDialog: the tab bar switches between the pages, the commit
 * button runs the page's action on the account field and the two fields below it.
 */
public abstract class UserCenter implements View.OnClickListener {
	/**
	 * Always the dialog's activity; submit casts it back to Activity for the response.
	 */
	protected Context context;
	protected LoginDialog loginDialog;
	protected View bandEmail;
	/**
	 * Looked up in onShow, so submit works only after onShow has set this page's layout.
	 */
	private EditText accountEdit, firstEdit, secondEdit;

	/** The page's action, run by the commit button. */
	public abstract void onButtonClick();

	public void onShow(LoginDialog loginDialog, int id) {
		this.loginDialog = loginDialog;
		context = loginDialog.getActivity();
		loginDialog.setContentView(id);
		// Every page's layout must contain all six ids: for a missing one findViewById returns
		// null, and the setOnClickListener call throws.
		for (String name : new String[]{"modify_pwd", "find_pwd", "usercener_back", "band_email", "band_phone", "usercenter_commit"}) {
			loginDialog.findViewById(ResourceUtil.getId(context, name)).setOnClickListener(this);
		}
		bandEmail = loginDialog.findViewById(ResourceUtil.getId(context, "band_email"));
		accountEdit = loginDialog.findViewById(ResourceUtil.getId(context, "usercenter_account_edit"));
		// On every page the two extra fields use the old_pwd_edit and new_pwd_edit ids, whatever
		// they hold; FindPwd reads the email and then the new password from them.
		firstEdit = loginDialog.findViewById(ResourceUtil.getId(context, "old_pwd_edit"));
		secondEdit = loginDialog.findViewById(ResourceUtil.getId(context, "new_pwd_edit"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the four tabs set a page; back and commit leave it null, so the show step below is
		// skipped.
		UserCenter page = null;
		String layout = null;
		if (id == ResourceUtil.getId(context, "modify_pwd")) {
			page = new ModifyPwd();
			layout = "sh_user_center_modify_pwd_dialog";
		} else if (id == ResourceUtil.getId(context, "find_pwd")) {
			page = new FindPwd();
			layout = "sh_user_center_find_pwd_dialog";
		} else if (id == ResourceUtil.getId(context, "band_email")) {
			page = new BandEmail();
			layout = "sh_user_center_band_email_dialog";
		} else if (id == ResourceUtil.getId(context, "band_phone")) {
			page = new BandPhone();
			layout = "sh_user_center_band_phone_dialog";
		} else if (id == ResourceUtil.getId(context, "usercener_back")) {
			// Back builds a fresh LoginLayout, which replaces the content and rewires the login
			// buttons.
			new LoginLayout(loginDialog, ResourceUtil.getLayoutId(context, "sh_login_dialog"));
		} else if (id == ResourceUtil.getId(context, "usercenter_commit")) {
			onButtonClick();
		}
		// A tab click builds a fresh page each time, so text typed on the old page is lost.
		if (page != null) {
			page.onShow(loginDialog, ResourceUtil.getLayoutId(context, layout));
		}
	}

	/**
	 * Posts the account and the two fields (in BandEmail's form) to route; the server's code 0
	 * shows the tip dialog, whose button clears the two fields, any other code its message.
	 */
	protected void submit(String route, String loadingName) {
		String uname = accountEdit.getEditableText().toString();
		String first = firstEdit.getEditableText().toString();
		String second = secondEdit.getEditableText().toString();
		// All three fields must be non-empty; an empty one stops with a toast and sends nothing.
		if (uname.equals("") || first.equals("") || second.equals("")) {
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_fields_null")));
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Values go in the order account, first, second, the same order in which the server
		// unpacks them.
		map.put("param", Utils.getBase64(RSAUtils.getRegisterAndLoginParams(null, new String[]{uname, first, second}, null, false)));
		AsyncHttp.doPostAsync(1, route, map, new ShHttpResponse((Activity) context, context.getString(ResourceUtil.getStringId(context, loadingName))) {
			@Override
			public void onSuccess(int code, String msg) {
				// A non-zero code shows the server's msg as it is and leaves the fields untouched.
				if (code != 0) {
					ToastUtil.show(context, msg);
					return;
				}
				final UserCenterTipDialog.Builder builder = new UserCenterTipDialog.Builder(context);
				builder.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Only the two extra fields are cleared; the account stays, so the user
						// can submit again.
						builder.dialogDismiss();
						firstEdit.setText(null);
						secondEdit.setText(null);
					}
				});
				// Create builds the dialog with the listener set above, so setPositiveButton must
				// be called first.
				builder.Create().show();
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_request_time_out_tip")));
			}
		});
	}
}
