/*
 * Connects the game activity and the Egret runtime to the SDK instance from SDKEntry. initGame
 * creates a single shared SdkUtils and keeps the activity and runtime in static fields, and init
 * then starts the SDK. After a successful login, the uid and token go back to the activity's
 * EngineCallback as JSON. Payment and role reports are built from RoleParams fields, and the
 * lifecycle methods pass each activity event on to the SDK. initGame must run before any other
 * method, because sdk is set only in init; pay reads the UserId that login stores.
 */
package com.dravirel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.dornebex.login.LoginResult;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {
	private static final String TAG = "SDKDelegate";
	/**
	 * Static and shared by every SDK callback below; it is assigned only by the first initGame
	 * call.
	 */
	private static GameActivity mActivity;
	private static SdkUtils mSdkUtils;
	private static EgretNativeAndroid nativeAndroid;
	private SDKEntry sdk;
	/**
	 * Set only when login reports code 0. Until then it is null, and pay sends null for both uname
	 * and uid.
	 */
	private static String UserId;

	/**
	 * Only the first call builds anything. Later calls return the existing instance and ignore
	 * their arguments, so the activity and runtime stay the ones from the first call.
	 */
	protected static SdkUtils initGame(GameActivity activity, EgretNativeAndroid _native) {
		if (mSdkUtils == null) {
			mActivity = activity;
			mSdkUtils = new SdkUtils();
			nativeAndroid = _native;
			// Runs after mActivity is assigned because init passes mActivity to the SDK.
			mSdkUtils.init();
		}

		return mSdkUtils;
	}

	public void init() {
		Log.i(TAG, "init");
		// Every other instance method dereferences sdk, so calling them before init throws
		// NullPointerException.
		sdk = SDKEntry.getSdkInstance();
		sdk.initSdk(mActivity,true,new InitCallback() {
			@Override
			public void onInitError(String _strError) {

			}

			@Override
			public void onInitSuccess(int i, String s) {

			}

			@Override
			public void onInitFailed(int i, String s) {

			}
		},false);
		// Because initGame runs init at most once, the SDK receives this create event only once
		// per process.
		sdk.sdkOnCreate(mActivity);
		sdk.setSDKLogoutListener(mActivity, new LogoutCallback() {
			@Override
			public void onLogoutSuccess() {

			}

			@Override
			public void onLogoutFailed() {

			}
		});
	}

	public void login() {
		Log.i(TAG, "LoginRequest Start!");

		sdk.login(mActivity, new LoginCallback() {
			@Override
			public void onLoginError(String s) {

			}

			@Override
			public void onLoginSuccess(int i, LoginResult loginResult) {
				// Only result code 0 reaches the engine; any other code produces no engine
				// callback.
				if (i == 0) {
					UserId = loginResult.getUid();
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("uid", UserId);
						jsonObj.put("token", loginResult.getToken());
						// For example, uid "u1" and token "t9" give {"uid":"u1","token":"t9"}. If
						// a put throws, the stack trace is printed and the engine is not called.
						mActivity.EngineCallback(GameActivity.LOGIN, jsonObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onLoginFailed(int i, String s) {

			}
		});
	}

	public void pay(final RoleParams roleParams) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uname", UserId);
		params.put("uid", UserId);
		params.put("role_id", roleParams.getRoleId());
		params.put("role_name", roleParams.getRoleName());
		// Appending "" turns the level into its string form, so a level of 12 is sent as "12".
		// pay_money below is converted the same way.
		params.put("role_level", roleParams.getRoleLevel() + "");
		params.put("server_id", roleParams.getServerId());
		params.put("server_name", roleParams.getServerName());
		// The order number is sent twice, as game_no here and as ext below.
		params.put("game_no", roleParams.getOrderNum());
		params.put("pay_money", roleParams.getPrice() + "");
		params.put("order_desc", roleParams.getProductDesc());
		params.put("order_name", roleParams.getProductName());
		params.put("product_name", roleParams.getProductName());
		params.put("ext", roleParams.getOrderNum());
		sdk.pay(params, new PayCallback() {
			@Override
			public void onPaySuccess(int i, String s) {

			}

			@Override
			public void onPayFailed(int i, String s) {

			}

			@Override
			public void onPayError(String s) {

			}
		}, mActivity);
	}

	public void createRole(final RoleParams roleParams) {
		submitRoleData(GameActivity.CREATE_ROLE, roleParams);
	}

	public void enterGame(final RoleParams roleParams) {
		submitRoleData(GameActivity.ENTER_GAME, roleParams);
	}

	public void levelUp(RoleParams roleParams) {
		submitRoleData(GameActivity.LEVEL_UP, roleParams);
	}

	/**
	 * Turns the event name into the SDK's numeric code: CREATE_ROLE gives 101, ENTER_GAME gives
	 * 102 and LEVEL_UP gives 103. Any other name keeps 0, and a null type throws on equals.
	 */
	private void submitRoleData(String type, final RoleParams roleParams) {
		int submit_type = 0;
		if (type.equals(GameActivity.CREATE_ROLE)) {
			submit_type = 101;
		}else if (type.equals(GameActivity.ENTER_GAME)){
			submit_type = 102;
		}else if (type.equals(GameActivity.LEVEL_UP)) {
			submit_type = 103;
		}
		// The arguments are positional: numbers are converted to strings with + "", and the last
		// argument is always an empty string.
		sdk.uploadUserInfo(submit_type,mActivity, roleParams.getRoleId(), roleParams.getRoleName(), roleParams.getRoleLevel() + "", roleParams.getServerId(), roleParams.getServerName(), roleParams.getCoinNum() + "", roleParams.getVip(), roleParams.getCreateTime() + "", "");
	}

	public void exit() {
		Log.i(TAG, "exitGame");

		sdk.exitGame(mActivity, new ExitCallback() {
			@Override
			public void onExit(boolean b) {
				// The game closes only when the SDK passes true; with false the activity keeps
				// running.
				if (b) {
					mActivity.exitGame();
				}
			}
		});
	}

	public void loginOut(RoleParams roleParams) {
		Log.i(TAG, "loginOut");
		sdk.logOut();
	}

	protected void onStart() {
		Log.i(TAG, "onStart~");
		sdk.sdkOnStart(mActivity);
	}

	public void onRestart() {
		Log.i(TAG, "onRestart~");
		sdk.sdkOnRestart(mActivity);
	}

	protected void onPause() {
		Log.i(TAG, "onPause~");
		sdk.sdkOnPause(mActivity);
	}

	protected void onResume() {
		Log.i(TAG, "onResume~");
		sdk.sdkOnResume(mActivity);
	}

	protected void onDestroy() {
		Log.i(TAG, "onDestroy~");
		sdk.sdkOnDestroy(mActivity);
	}

	public void onStop() {
		Log.i(TAG, "onStop~");
		sdk.sdkOnStop(mActivity);
	}

	public void onNewIntent(Intent intent) {
		sdk.sdkOnNewIntent(mActivity,intent);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * Lets the SDK handle results of activities it started itself.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sdk.handleResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		sdk.onConfigurationChanged(newConfig);
	}


	@SuppressLint("NewApi")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		sdk.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
	}

}
