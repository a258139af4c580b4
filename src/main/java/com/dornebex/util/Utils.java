/*
 * Small helpers for Base64-encoding a string's UTF-8 bytes and for reading or writing one string
 * value in a named private preferences file.
 */
package com.dornebex.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Utils {

	public static String getBase64(String str) {
		// NO_WRAP gives one line with no trailing newline, e.g. "ab" becomes "YWI=".
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** The value stored under key in the preferences file, or "" when none is. */
	public static String getSharedPreferences(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setSharedPreferences(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
