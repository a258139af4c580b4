/*
 * A user-center screen that binds an email address to an account. onShow finds the input views,
 * pre-fills the saved username and disables the band-email tab. onButtonClick checks the input,
 * packs account, password and email into one RSA-built, Base64-encoded "param" value and posts it
 * to "user/mail_bind". Each result code becomes a toast, and success shows a tip dialog. onClick
 * moves between user-center screens by view id.
 */
package com.dornebex.usercenter;

import android.app.Activity;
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

public class BandEmail extends UserCenter {
	
	/**
	 * emailEdit is bound to the view with id "new_pwd_edit", and pwdEdit to "old_pwd_edit".
	 */
	private EditText accountEdit,pwdEdit,emailEdit;
	@Override
	public void onButtonClick() {
		String uname = accountEdit.getEditableText().toString();
		String pwd = pwdEdit.getEditableText().toString();
		String email = emailEdit.getEditableText().toString();
		// Only the password and email must be non-empty; an empty account name is still sent.
		if(!pwd.equals("") && !email.equals("")){
			
			
			// The order uname, pwd, email is the order the values are packed into the request
			// parameter.
			String params = RSAUtils.getRegisterAndLoginParams(null, new String[]{uname, pwd, email}, null, false);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("param", Utils.getBase64(params));
			AsyncHttp.doPostAsync(1, "user/mail_bind", map, new ShHttpResponse((Activity)context,context.getString(ResourceUtil.getStringId(context, "shsdk_band_email"))){
				
				
				@Override
				public void onSuccess(int code, String msg) {
					System.out.println("code=" + code + ",msg=" + msg);
					// Code 0 means bound. Codes 1, -7, -8 and -9 each have their own failure text,
					// and every other code gets the generic one.
					switch (code) {
					case 0:{
						
						// builder is used inside the click listener, so it must stay effectively
						// final.
						UserCenterTipDialog.Builder builder=new UserCenterTipDialog.Builder(context);
						builder.setPositiveButton(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// Only the password and email are cleared, leaving the account
								// ready for another attempt.
								builder.dialogDismiss();
								pwdEdit.setText(null);
								emailEdit.setText(null);
							}
						});
						builder.Create()
						.show();
		
					
					}
						
						
						break;
					case 1:
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_email_fail_1")));
						break;
					case -7:
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_email_fail_7")));

						break;
					case -8:
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_email_fail_8")));

						break;
					case -9:
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_email_fail_9")));

						break;
					default:
						ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_band_email_fail_fu1")));
						break;
					}
					
				}
				
				@Override
				public void onError(int code, String msg) {
					// Every transport failure shows the time-out text, whatever the code.
					ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_request_time_out_tip")));

				}
			});
			
		}else{
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "shsdk_account_pwd_email_null")));
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime and are not compile-time constants, so an if-chain
		// is used instead of a switch.
		int id = v.getId();
		if (id == ResourceUtil.getId(context, "modify_pwd")) {
			// The band-email tab that onShow disabled is turned back on before this screen is
			// replaced.
			bandEmail.setEnabled(true);
			new ModifyPwd().onShow(loginDialog,
					ResourceUtil.getLayoutId(context, "sh_user_center_modify_pwd_dialog"));
		} else if (id == ResourceUtil.getId(context, "find_pwd")) {
			bandEmail.setEnabled(true);
			new FindPwd()
					.onShow(loginDialog,
							ResourceUtil.getLayoutId(context, "sh_user_center_find_pwd_dialog"));
		} else if (id == ResourceUtil.getId(context, "usercener_back")) {
			// Going back rebuilds the login layout without re-enabling the band-email tab.
			new LoginLayout(loginDialog,  ResourceUtil.getLayoutId(context, "sh_login_dialog"));
		} else if (id == ResourceUtil.getId(context, "band_email")) {
			// Choosing band email again rebuilds this same screen from a fresh instance.
			new BandEmail()
			.onShow(loginDialog,
					ResourceUtil.getLayoutId(context, "sh_user_center_band_email_dialog"));
		} else if (id == ResourceUtil.getId(context, "band_phone")) {
			bandEmail.setEnabled(true);
			new BandPhone() 
			.onShow(loginDialog,
					ResourceUtil.getLayoutId(context, "sh_user_center_band_phone_dialog"));
		}else if (id == ResourceUtil.getId(context, "usercenter_commit")) {
			onButtonClick();
		}
	}
	
	@Override
	public void onShow(LoginDialog loginDialog, int id) {
		super.onShow(loginDialog, id);
		// The current screen's own tab is disabled so it cannot reopen itself.
		bandEmail.setEnabled(false);
		accountEdit = loginDialog
				.findViewById(ResourceUtil.getId(context, "usercenter_account_edit"));
		pwdEdit=loginDialog
				.findViewById(ResourceUtil.getId(context, "old_pwd_edit"));
		emailEdit=loginDialog
				.findViewById(ResourceUtil.getId(context, "new_pwd_edit"));
		// The username is read from the "deepsea" preferences. If it is null or empty, the account
		// field is left blank.
		String name = Utils.getSharedPreferences(context, "deepsea", "username");
		if (name!=null&&!name.equals("")) {
			accountEdit.setText(name);
		}
	}

}
