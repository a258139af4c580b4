package com.dornebex.usercenter;

/**
 * User-center page. Changes the account's password: password, then the new password.
 */
public class ModifyPwd extends UserCenter {

	@Override
	public void onButtonClick() {
		submit("user/modify_pwd", "shsdk_modify_pwd");
	}
}
