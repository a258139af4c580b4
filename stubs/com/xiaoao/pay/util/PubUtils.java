// Stand-in for the payment library's settings reader: the app ids come from the manifest's
// meta-data (TTIAO_APPID, TTIAO_APPNAME, APP_ID); 0 or "" when absent.
package com.xiaoao.pay.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PubUtils {

	public static int getTTiaoAppID(Context context) {
		Object value = metaData(context).get("TTIAO_APPID");
		try {
			return value == null ? 0 : Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getTTiaoAppName(Context context) {
		return metaData(context).getString("TTIAO_APPNAME", "");
	}

	public static String getAppID(Context context) {
		Object value = metaData(context).get("APP_ID");
		return value == null ? "" : value.toString();
	}

	private static Bundle metaData(Context context) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? new Bundle() : metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}
}
