/*
 * Sample screen that drives the SDK through four buttons: login, role data upload, payment and
 * logout. onCreate obtains the SDK singleton, initializes it and registers a logout listener, and
 * onClick dispatches on the clicked view's id. A successful login stores uid, which the pay
 * request later sends. Lifecycle callbacks, activity results and configuration changes are
 * forwarded to the SDK, and Back is routed to the SDK's exit flow.
 */
package com.sdk.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dornebex.login.LoginResult;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.downjoy.R;

import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button login_btn, upload_btn, pay_btn, logOut;
	/**
	 * Set only by a login callback with code 0; it is null until then, and pay sends it as it
	 * stands.
	 */
	private String uid;
	private String uname = "";
	/**
	 * Public key string passed to the SDK in the pay request under "rsa".
	 */
	private String rsa = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnnH6mCvH+Js/pvJIfxT1eD3SmtHWbqPPkz2KJ3V9aN/XoYPBg9d+0ofH/7gnfmyP03r66g6fIm9z52P+3Wuat4m7jKohnUqQPBMyoaPNTbOoEgbMUgmkxUFhBXNSBKwVVd6T9TliBfps9neZymWfMeRHHmGhyC49UVowEklWklg4YT9EU9OHsfE/R8JW39KM6nT3eL86bKFhPE7CHSm6urDj9iWGZKnkf3RXuMO2uiHU0E3m+Kc8YbRm7QAQ3FT3fKxXZnrT3peIck7Njps+eIYZ0JvMySmeqD7XahrbhUbog5ayZBBLbAV8Qf/QKLwAx6tkgg+PxNFfHHNH3u+KKQIDAQAB";
	private SDKEntry sdk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		login_btn = findViewById(com.shansu.sdk.R.string.sh_uninstall_qq);
		upload_btn = findViewById(com.qs921.xysj.dangle.R.id.upload_btn);
		pay_btn = findViewById(com.shansu.sdk.R.string.sh_update_downloading);
		logOut = findViewById(com.shansu.sdk.R.string.sh_issure_update);
		login_btn.setOnClickListener(this);
		upload_btn.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		logOut.setOnClickListener(this);
		// sdk must be assigned here, before onStart, because the lifecycle methods call it without
		// a null check.
		sdk = SDKEntry.getSdkInstance();
		// The init and logout callbacks are empty, so their outcomes have no effect on this
		// screen.
		sdk.initSdk(MainActivity.this, true, new InitCallback() {

			@Override
			public void onInitSuccess(int errCode, String msg) {
			}

			@Override
			public void onInitFailed(int code, String msg) {
			}

			@Override
			public void onInitError(String _strError) {
			}
		}, true);
		sdk.setSDKLogoutListener(this, new LogoutCallback() {
			@Override
			public void onLogoutSuccess() {
			}

			@Override
			public void onLogoutFailed() {
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.shansu.sdk.R.string.sh_uninstall_qq:

			sdk.login(MainActivity.this, new LoginCallback() {
				@Override
				public void onLoginSuccess(int code, LoginResult loginResult) {
					// Only code 0 counts as success; any other code reaching onLoginSuccess is
					// ignored.
					if (0 == code)// 登陆成功
					{
						uid = loginResult.getUid();
						Toast.makeText(MainActivity.this, "LoginSuccessed:uid=" + uid,
								Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onLoginFailed(int code, String msg) {
					Toast.makeText(MainActivity.this, "LoginFailed:msg=" + msg,
							Toast.LENGTH_LONG).show();// 登陆失败
				}

				@Override
				public void onLoginError(String msg) {
					Toast.makeText(MainActivity.this, "LoginError:msg=" + msg,
							Toast.LENGTH_LONG).show();
				}
			});
			break;
		case com.qs921.xysj.dangle.R.id.upload_btn:
			// Sends fixed sample role data. The create time is currentTimeMillis in milliseconds,
			// passed as a string.
			sdk.uploadUserInfo(101, this,// Activity
					"11",// roleid
					"abc",// rolename
					"1",// rolelevel
					"1",// zoneserverid
					"1",// zoneservername
					"10",// viplevel
					"1",// party (guild)
					System.currentTimeMillis() + "",// create time
					""// extra
			);
			break;
		case com.shansu.sdk.R.string.sh_update_downloading:
			HashMap<String, Object> map = new HashMap<String, Object>();

			String productId = "gtest_pay_01";// 商品id

			map.put("uid", uid);
			map.put("uname", uname);// 用户昵称
			map.put("role_id", "11");// 用户角色id
			map.put("role_name", "solo");// 用户角色名字
			map.put("role_level", "1");// 角色级别
			map.put("server_id", "1");// 服务器id
			map.put("server_name", "1");// 服务器名
			// The current time in milliseconds serves as the game-side order number, so each
			// request carries a fresh value.
			map.put("game_no", System.currentTimeMillis() + "");// 游戏厂商定制订单号
			map.put("pay_money", "600");// 金额
			map.put("order_desc", "111");// 订单描述
			map.put("order_name", "111");// 订单名称
			map.put("product_name", "钻石");// 产品名称
			map.put("rsa", rsa);

			map.put("productId", productId);
			map.put("ext", "111");

			// Only success shows a toast; the failure and error callbacks are empty.
			sdk.pay(map, new PayCallback() {
				@Override
				public void onPaySuccess(int errCode, String msg)
				{
					Toast.makeText(MainActivity.this, "code=" + errCode + ",msg=" + msg,
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void onPayFailed(int errCode, String msg) // 支付失败
				{
				}

				@Override
				public void onPayError(String msg) {
				}

			}, this);
			break;
			case com.shansu.sdk.R.string.sh_issure_update:
					sdk.logOut();
				break;
		}
		
	}

	@Override
	protected void onStart() {

		// sdkOnStart, sdkOnStop and sdkOnDestroy run before the super call, while resume, pause
		// and restart are forwarded after it.
		sdk.sdkOnStart(MainActivity.this);
		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();
		sdk.sdkOnResume(MainActivity.this);
	}

	@Override
	protected void onStop() {

		sdk.sdkOnStop(MainActivity.this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		sdk.sdkOnDestroy(MainActivity.this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
		sdk.sdkOnPause(MainActivity.this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.sdkOnRestart(MainActivity.this);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		sdk.sdkOnNewIntent(MainActivity.this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Hands every activity result to the SDK, whatever the request code.
		sdk.handleResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed is not called, so Back never finishes the activity by itself. The
		// process ends through System.exit(0) only when the SDK reports isProcessed as true.
		sdk.exitGame(MainActivity.this, new ExitCallback() {
			@Override
			public void onExit(boolean isProcessed) {
				if (isProcessed) {
					System.exit(0);
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		sdk.onConfigurationChanged(newConfig);
	}

}
