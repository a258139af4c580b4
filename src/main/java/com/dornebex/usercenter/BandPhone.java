package com.dornebex.usercenter;

/**
 * User-center page. Binds a phone number to the account: password, then the phone number.
 */
public class BandPhone extends UserCenter {

	@Override
	public void onButtonClick() {
		submit("user/phone_bind", "shsdk_band_phone");
	}
}
