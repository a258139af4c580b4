/*
 * Drives the SDK demo activity under Robolectric, with one test for each player-facing job: init,
 * register and login, role upload, pay, logout, exit and lifecycle forwarding. setUp gets the
 * server from TestSupport, sets billing to unpaid and builds a fresh resumed activity. tap and
 * login click views and then call TestSupport.settle, so background requests and toasts finish
 * before any assertion. Callbacks append to heard, and each test asserts the whole event order as
 * one string. Static SDKSettings values and manifest metadata outlive a single test, so any test
 * that changes them restores them in a finally block.
 */
package com.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.brivalin.comm.AnalyticsManagerTest;
import com.dornebex.TestSupport;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.sdk.callback.LogoutCallback;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.server.PlatformServer;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.downjoy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK demo's jobs, each through its buttons as a player uses them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private PlatformServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity demo;
	/**
	 * Callback events in arrival order. JUnit builds a new instance for each test, so every test
	 * starts with this list empty.
	 */
	private final List<String> heard = new ArrayList<String>();
	/**
	 * The dialog opened by the latest login() call, kept so a test can check it is still showing
	 * after a refusal.
	 */
	private Dialog loginDialog;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// Each test starts with orders answered as unpaid, whatever flag an earlier test left on
		// the server.
		server.setBillingPaid(false);
		// setup() runs create, start and resume, so the views exist and the lifecycle has already
		// run once before any test body.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		demo = controller.get();
	}

	/**
	 * Settling after the click lets asynchronous work started by the click post its result before
	 * the caller reads toasts or dialogs.
	 */
	private void tap(int id) throws InterruptedException {
		demo.findViewById(id).performClick();
		TestSupport.settle();
	}

	/** Logs in through the demo's login button; register true creates the account first. */
	private String login(String account, String password, boolean register) throws InterruptedException {
		// This view id carries the "Login" label on the demo's first screen.
		tap(R.string.sh_uninstall_qq);
		loginDialog = TestSupport.latestDialog();
		TestSupport.type(loginDialog, "login_account_edit", account);
		TestSupport.type(loginDialog, "login_pwd_edit", password);
		TestSupport.click(loginDialog, register ? "register_btn" : "login_btn");
		// The answer is read from the latest toast: on success it has the form
		// "LoginSuccessed:uid=<digits>", and on a refusal it is the refusal text, such as "Wrong
		// password".
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Records which init outcome fired; a failure keeps its message so the test can check the
	 * reason.
	 */
	private InitCallback initCallback() {
		return new InitCallback() {
			public void onInitSuccess(int errCode, String msg) {
				heard.add("success");
			}

			public void onInitFailed(int code, String msg) {
				heard.add("failed " + msg);
			}

			public void onInitError(String error) {
				heard.add("error");
			}
		};
	}

	@Test
	public void initReadsTheManifestAndFailsWithASettingMissing() {
		// With complete manifest metadata, init succeeds and fills SDKSettings with the game id
		// and server URL checked below.
		SDKEntry.getSdkInstance().initSdk(demo, true, initCallback(), true);
		assertEquals("1001", SDKSettings.gameId);
		assertEquals("http://127.0.0.1:8917/", SDKSettings.serverUrl);
		// Without SH_GAME_ID the second init reports onInitFailed. The finally block puts the key
		// back so later tests see complete metadata even if init throws.
		AnalyticsManagerTest.metaData().remove("SH_GAME_ID");
		try {
			SDKEntry.getSdkInstance().initSdk(demo, true, initCallback(), true);
		} finally {
			AnalyticsManagerTest.metaData().putString("SH_GAME_ID", "1001");
		}
		assertEquals("[success, failed SDK settings are missing from the manifest.]", heard.toString());
	}

	@Test
	public void loginRegistersThenLogsInWithTheServersUid() throws Exception {
		// A unique name keeps registration from meeting "Account already exists" from an earlier
		// test or run.
		String account = TestSupport.unique("demo");
		String registered = login(account, "secret1", true);
		// The toast text is passed as the assertion message, so a failure shows what actually
		// appeared.
		assertTrue(registered, registered.matches("LoginSuccessed:uid=\\d+"));
		// A successful login stores the account name under "username" in the "deepsea"
		// preferences.
		assertEquals(account, Utils.getSharedPreferences(demo, "deepsea", "username"));
		// The plain login must produce exactly the registration toast, which means the server
		// returns the same uid for the account.
		assertEquals(registered, login(account, "secret1", false));
	}

	@Test
	public void loginRefusalsKeepTheDialog() throws Exception {
		String account = TestSupport.unique("demo");
		login(account, "secret1", true);
		// A wrong password shows the refusal text, and the next line checks that the login dialog
		// stays open for another try.
		assertEquals("Wrong password", login(account, "wrong11", false));
		assertTrue(loginDialog.isShowing());
		assertEquals("Account does not exist", login(account + "x", "secret1", false));
		// An empty password gives the demo's prompt to enter both fields.
		assertEquals("Please enter the account and the password.", login(account, "", false));
	}

	@Test
	public void uploadSendsTheDemosRole() throws Exception {
		login(TestSupport.unique("demo"), "secret1", true);
		// The "Upload role" button sends the demo's fixed role; the last recorded upload is the
		// one just sent.
		tap(R.id.upload_btn);
		Map<String, String> role = server.roleUploads().get(server.roleUploads().size() - 1);
		// The fields are joined into one string so that a mismatch shows every value at once. For
		// example, type 101, role id 11 and name abc.
		assertEquals("101 11 abc 1 1 1 10 1", role.get("type") + " " + role.get("role_id") + " " + role.get("role_name") + " "
				+ role.get("role_level") + " " + role.get("server_id") + " " + role.get("server_name") + " "
				+ role.get("vip_level") + " " + role.get("party"));
	}

	@Test
	public void payIsUnpaidUntilBillingMarksItPaid() throws Exception {
		// The uid is the digits left after cutting the fixed prefix from the login toast.
		String uid = login(TestSupport.unique("demo"), "secret1", true).substring("LoginSuccessed:uid=".length());
		// The "Pay" button places an order; the recorded order must carry this session's uid, the
		// amount 600 and the product id.
		tap(R.string.sh_update_downloading);
		Map<String, String> order = server.orders().get(server.orders().size() - 1);
		assertEquals(uid + " 600 gtest_pay_01", order.get("uid") + " " + order.get("pay_money") + " " + order.get("productId"));
		// The latest toast is still the login one, so an unpaid answer from this button produces
		// no toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("LoginSuccessed"));
		server.setBillingPaid(true);
		tap(R.string.sh_update_downloading);
		// Once billing answers paid, the button shows the code and message, for example
		// "code=0,msg=Order 42 paid".
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("code=0,msg=Order \\d+ paid"));
	}

	@Test
	public void payResultsReachTheCallback() throws Exception {
		login(TestSupport.unique("demo"), "secret1", true);
		PayCallback callback = new PayCallback() {
			public void onPaySuccess(int errCode, String msg) {
				heard.add("paid");
			}

			public void onPayFailed(int errCode, String msg) {
				heard.add("failed " + msg);
			}

			public void onPayError(String msg) {
				heard.add("error");
			}
		};
		// Only game_no and pay_money are set, and the expected failure text is built from game_no
		// "g1".
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("game_no", "g1");
		order.put("pay_money", "600");
		// With billing unpaid, the first call reaches onPayFailed carrying the server's message.
		SDKEntry.getSdkInstance().pay(order, callback, demo);
		TestSupport.settle();
		// Pointing the SDK at port 9 makes the second request fail, which must reach onPayError.
		// The finally block restores the URL for later tests.
		SDKSettings.serverUrl = "http://127.0.0.1:9/";
		try {
			SDKEntry.getSdkInstance().pay(order, callback, demo);
			TestSupport.settle();
		} finally {
			SDKSettings.serverUrl = "http://127.0.0.1:8917/";
		}
		assertEquals("[failed Order g1 is unpaid, error]", heard.toString());
	}

	@Test
	public void logoutEndsTheSessionAndTellsTheListener() throws Exception {
		login(TestSupport.unique("demo"), "secret1", true);
		// The listener is registered after login, so the first logout has a session to end.
		SDKEntry.getSdkInstance().setSDKLogoutListener(demo, new LogoutCallback() {
			public void onLogoutSuccess() {
				heard.add("logged out");
			}

			public void onLogoutFailed() {
				heard.add("not logged in");
			}
		});
		// The "Logout" button clears the token and reports success. The second tap, with no
		// session left, must report onLogoutFailed.
		tap(R.string.sh_issure_update);
		assertNull(SDKSettings.token);
		tap(R.string.sh_issure_update);
		assertEquals("[logged out, not logged in]", heard.toString());
	}

	@Test
	public void backAsksToExit() throws Exception {
		// Pressing back asks for confirmation before leaving.
		demo.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave the game?", shadowOf(exit).getMessage().toString());
		// Declining must leave the activity running.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.settle();
		assertFalse(demo.isFinishing());
		// Confirming the exit dialog opened by exitGame must call onExit with true.
		SDKEntry.getSdkInstance().exitGame(demo, new ExitCallback() {
			public void onExit(boolean isProcessed) {
				heard.add("exit " + isProcessed);
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
		assertEquals("[exit true]", heard.toString());
	}

	@Test
	public void lifecycleReachesTheSdk() {
		// The TTIAO_APPID key is added only now, so the resume done during setUp was not logged.
		// The finally block removes the key for other tests.
		AnalyticsManagerTest.metaData().putInt("TTIAO_APPID", 7);
		try {
			controller.pause().resume();
			controller.newIntent(new Intent()).configurationChange(new Configuration(demo.getResources().getConfiguration()));
			demo.onActivityResult(1, 0, null);
			controller.pause().stop().destroy();
		} finally {
			AnalyticsManagerTest.metaData().remove("TTIAO_APPID");
		}
		// Only the pause and resume calls are logged. The new intent, configuration change,
		// activity result, stop and destroy add nothing to the log.
		assertEquals("[onPause, onResume, onPause]", AnalyticsManagerTest.analyticsLog().toString());
	}
}
