/*
 * Holds one process-wide SDK object that a game calls through its lifecycle. Init copies manifest
 * meta-data into the static SDKSettings, which the login, pay and role-upload requests later read.
 * Login opens the LoginDialog, whose login page calls back into checkUnderAge once the server
 * accepts the account. The token set by that page is what logOut clears and what pay and
 * uploadUserInfo send. The one UnderAgeRequest held here is stopped on a new check, on logout and
 * on destroy.
 */
package com.dornebex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.brivalin.comm.AnalyticsManager;
import com.dornebex.login.LoginDialog;
import com.dornebex.login.LoginResult;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.underAgeHealth.ILoginUnderAge;
import com.dornebex.underAgeHealth.UnderAgeRequest;
import com.dornebex.usercenter.LoginLayout;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ShHttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry point for a game: init, login, role upload, pay, logout, exit and the
 * activity's lifecycle.
 */
public class SDKEntry {
	/**
	 * Created lazily by the synchronized getter, so all callers share the same logout listener and
	 * play-time check.
	 */
	private static SDKEntry sdkInstance;
	/**
	 * Set by setSDKLogoutListener and may stay null, so logOut checks it before each call.
	 */
	private LogoutCallback logoutCallback;
	/**
	 * The play-time check of the current login, or null before the first checkUnderAge.
	 */
	private UnderAgeRequest underAgeRequest;

	public static synchronized SDKEntry getSdkInstance() {
		if (sdkInstance == null) {
			sdkInstance = new SDKEntry();
		}
		return sdkInstance;
	}

	/**
	 * Reads the settings from the manifest's meta-data and starts the analytics.
	 *
	 * @param isDebug    whether the SDK logs
	 * @param isShowLogo whether the SDK's dialogs show the logo
	 */
	public void initSdk(Activity activity, boolean isDebug, InitCallback callback, boolean isShowLogo) {
		// These two flags are set before anything can fail, so they stay set even when init
		// reports an error.
		SHLog.isDebug = isDebug;
		SDKSettings.isShowLogo = isShowLogo;
		try {
			// Meta-data is null when the manifest declares none; metaString then gives null for
			// every key, and the empty-value check below reports the failure.
			Bundle metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			SDKSettings.gameId = metaString(metaData, "SH_GAME_ID");
			SDKSettings.channelId = metaString(metaData, "SH_CHANNEL_ID");
			SDKSettings.package_code = metaString(metaData, "SH_PACKAGE_CODE");
			SDKSettings.serverUrl = metaString(metaData, "SH_SERVER_URL");
			SDKSettings.healthUrl = metaString(metaData, "SH_HEALTH_URL");
			SDKSettings.imei = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			AnalyticsManager.getInstance(activity).initAnalytics();
		} catch (Exception e) {
			// Any exception here, such as an unknown package or an analytics failure, ends init
			// through onInitError and skips the parameter check.
			callback.onInitError(e.toString());
			return;
		}
		// The package code is read but not required; only the game id, channel id and both server
		// URLs must be non-empty for success.
		if (TextUtils.isEmpty(SDKSettings.gameId) || TextUtils.isEmpty(SDKSettings.channelId)
				|| TextUtils.isEmpty(SDKSettings.serverUrl) || TextUtils.isEmpty(SDKSettings.healthUrl)) {
			callback.onInitFailed(-1, activity.getString(ResourceUtil.getStringId(activity, "shsdk_init_params_null")));
		} else {
			callback.onInitSuccess(0, "init success");
		}
	}

	private static String metaString(Bundle metaData, String key) {
		// Taking the value's string form means a value the manifest stores as a number, such as a
		// digit-only id, is still read; a missing key gives null.
		Object value = metaData == null ? null : metaData.get(key);
		return value == null ? null : value.toString();
	}

	public void setSDKLogoutListener(Activity activity, LogoutCallback callback) {
		// The activity is not used; the callback replaces any earlier one.
		logoutCallback = callback;
	}

	/** Opens the login dialog on its login page. */
	public void login(Activity activity, LoginCallback callback) {
		// A new dialog on each call; LoginLayout fills it with the login page and wires its
		// buttons before it is shown.
		LoginDialog loginDialog = new LoginDialog(activity, callback);
		new LoginLayout(loginDialog, ResourceUtil.getLayoutId(activity, "sh_login_dialog"));
		loginDialog.show();
	}

	/**
	 * Ends a login that the server accepted: the play-time check decides between success and
	 * failure, and keeps the player's heartbeat while the session lasts.
	 */
	public void checkUnderAge(final Activity activity, final LoginResult result, final LoginCallback callback) {
		// Stops any earlier check first, so a repeated login leaves only one check running.
		stopUnderAge();
		underAgeRequest = new UnderAgeRequest(activity);
		// The callback decides the login's outcome: limited fails it with the login-fail text, and
		// otherwise the game gets code 0 with the result.
		underAgeRequest.requestShowUnderAgeView(result.getUid(), new ILoginUnderAge() {
			@Override
			public void isLoginLimit(boolean limited) {
				if (limited) {
					callback.onLoginFailed(-1, activity.getString(ResourceUtil.getStringId(activity, "shsdk_login_fail")));
				} else {
					callback.onLoginSuccess(0, result);
				}
			}

			@Override
			public void requestUnderAge() {
				// Runs the check again for the same uid with this same callback, so the later
				// answer still decides the login.
				underAgeRequest.requestShowUnderAgeView(result.getUid(), this);
			}
		});
	}

	private void stopUnderAge() {
		if (underAgeRequest != null) {
			underAgeRequest.stop();
		}
	}

	public void logOut() {
		// With no token there is no session: only onLogoutFailed is sent and nothing is cleared or
		// stopped.
		if (TextUtils.isEmpty(SDKSettings.token)) {
			if (logoutCallback != null) {
				logoutCallback.onLogoutFailed();
			}
			return;
		}
		// Clearing the token makes a second logOut fail, and later pay and role uploads send an
		// empty token.
		SDKSettings.token = null;
		stopUnderAge();
		if (logoutCallback != null) {
			logoutCallback.onLogoutSuccess();
		}
	}

	/** Posts the player's role; type 101 create, 102 enter game, 103 level up. */
	public void uploadUserInfo(int type, Activity activity, String roleId, String roleName, String roleLevel,
			String serverId, String serverName, String vipLevel, String party, String createTime, String extra) {
		// Null arguments stay in the map; AsyncHttp sends them as empty values.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", SDKSettings.token);
		map.put("type", String.valueOf(type));
		map.put("role_id", roleId);
		map.put("role_name", roleName);
		map.put("role_level", roleLevel);
		map.put("server_id", serverId);
		map.put("server_name", serverName);
		map.put("vip_level", vipLevel);
		map.put("party", party);
		map.put("create_time", createTime);
		map.put("extra", extra);
		// Type 1 posts to SDKSettings.serverUrl plus the route; the outcome is only logged, and
		// the game gets no callback.
		AsyncHttp.doPostAsync(1, "role/upload", map, new ShHttpResponse(null, null) {
			@Override
			public void onSuccess(int code, String msg) {
				SHLog.i("role upload: code=" + code + ", msg=" + msg);
			}

			@Override
			public void onError(int code, String msg) {
				SHLog.i("role upload failed: " + msg);
			}
		});
	}

	/** Posts the order; the server's code 0 is a paid order. */
	public void pay(Map<String, Object> orderMap, final PayCallback callback, Activity activity) {
		// Only non-null order values are copied, through toString, so a numeric amount such as 6
		// becomes "6".
		HashMap<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : orderMap.entrySet()) {
			if (entry.getValue() != null) {
				map.put(entry.getKey(), entry.getValue().toString());
			}
		}
		// Put after the order values, so the token, game id and channel id replace any keys of the
		// same name from orderMap.
		map.put("token", SDKSettings.token);
		map.put("game_id", SDKSettings.gameId);
		map.put("channel_id", SDKSettings.channelId);
		AsyncHttp.doPostAsync(1, "pay/order", map,
				new ShHttpResponse(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_pay_ing"))) {
			@Override
			public void onSuccess(int code, String msg) {
				// Any other code, including -1 for a reply with no "code" field, goes to
				// onPayFailed; transport and parse errors go to onPayError.
				if (code == 0) {
					callback.onPaySuccess(code, msg);
				} else {
					callback.onPayFailed(code, msg);
				}
			}

			@Override
			public void onError(int code, String msg) {
				callback.onPayError(msg);
			}
		});
	}

	/** Asks the player to confirm leaving the game. */
	public void exitGame(Activity activity, final ExitCallback callback) {
		// The SDK does not end the activity; it only reports the choice, and dismissing the dialog
		// with back calls neither listener.
		new AlertDialog.Builder(activity)
				.setMessage(ResourceUtil.getStringId(activity, "shsdk_exit_tip"))
				.setPositiveButton(ResourceUtil.getStringId(activity, "shsdk_exit_confirm"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onExit(true);
					}
				})
				.setNegativeButton(ResourceUtil.getStringId(activity, "shsdk_exit_cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onExit(false);
					}
				})
				.show();
	}

	public void sdkOnResume(Activity activity) {
		// Only forwards to AnalyticsManager; the activity is not passed on.
		AnalyticsManager.onActivityResume();
	}

	public void sdkOnPause(Activity activity) {
		AnalyticsManager.onActivityPause();
	}

	public void sdkOnDestroy(Activity activity) {
		// Stops the current play-time check, the only SDK work tied to the activity's end.
		stopUnderAge();
	}

	// The SDK has nothing to do in the remaining lifecycle events.

	public void sdkOnCreate(Activity activity) {
	}

	public void sdkOnStart(Activity activity) {
	}

	public void sdkOnStop(Activity activity) {
	}

	public void sdkOnRestart(Activity activity) {
	}

	public void sdkOnNewIntent(Activity activity, Intent intent) {
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}
}
