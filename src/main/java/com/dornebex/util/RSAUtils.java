package com.dornebex.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

/**
 * Packs a request's values into the one string that the server unpacks in the same order.
 */
public class RSAUtils {

	/**
	 * The values of base, user and extra, in that order (a null group is left out), each
	 * URL-encoded and joined with "&". isSign tells the caller's kind of request; the packing is
	 * the same for both.
	 */
	public static String getRegisterAndLoginParams(String[] base, String[] user, String[] extra, boolean isSign) {
		StringJoiner joiner = new StringJoiner("&");
		for (String[] group : new String[][]{base, user, extra}) {
			if (group != null) {
				for (String value : group) {
					joiner.add(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8));
				}
			}
		}
		return joiner.toString();
	}
}
