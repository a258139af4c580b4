package com.dornebex.util;

/**
 * SDK-wide settings: SDKEntry.initSdk fills them from the manifest's meta-data, the login answer
 * sets token and isCertification.
 */
public class SDKSettings {
	public static String gameId;
	public static String channelId;
	public static String package_code;
	public static String imei;
	public static String token;
	/** "1" once the player's real name is certified, else "0". */
	public static String isCertification = "0";
	public static boolean isShowLogo;
	/** Base address of the account and payment routes (AsyncHttp type 1). */
	public static String serverUrl;
	/** Base address of the play-time routes (AsyncHttp type 2). */
	public static String healthUrl;
}
