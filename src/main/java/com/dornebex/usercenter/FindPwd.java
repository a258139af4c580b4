package com.dornebex.usercenter;

/**
 * User-center page. Sets a new password for an account whose bound email is given: email, then the new password.
 */
public class FindPwd extends UserCenter {

	@Override
	public void onButtonClick() {
		submit("user/find_pwd", "shsdk_find_pwd");
	}
}
