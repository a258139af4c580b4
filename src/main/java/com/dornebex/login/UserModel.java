/*
 * Builds the certification requests: each method pairs its fixed route with one "param" field
 * holding the Base64 form of the packed values, so the three requests differ only by route.
 */
package com.dornebex.login;

import com.dornebex.util.Utils;

import java.util.HashMap;

public class UserModel implements IUserModel {

	@Override
	public Request reqCertificationById(String params) {
		return request("userExt/act_realname", params);
	}

	@Override
	public Request getCertificationCode(String params) {
		return request("userExt/bind_phone_pin", params);
	}

	@Override
	public Request reqCertification(String params) {
		return request("userExt/act_bind_phone", params);
	}

	/** The packed values go Base64'd as the one field "param". */
	private static Request request(String route, String params) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("param", Utils.getBase64(params));
		return new Request(route, map);
	}
}
