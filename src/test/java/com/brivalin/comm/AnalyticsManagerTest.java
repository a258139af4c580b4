/*
 * Robolectric tests that the demo activity's startup hands the manifest's app id, name and channel
 * to the analytics agent, and that register and purchase reports reach it; results are read back
 * from what the agent logged under its tag. Each test writes meta-data before building the
 * activity, and tearDown removes the app id.
 */
package com.brivalin.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dornebex.TestSupport;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.login.LoginResult;
import com.sdk.main.MainActivity;
import com.ss.android.common.applog.TeaAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

	/** The app's meta-data as PubUtils and SDKEntry read it. */
	public static Bundle metaData() {
		Context app = RuntimeEnvironment.getApplication();
		// The shadow package info's bundle is the one the package manager hands the app, so values
		// put here reach the SDK when it reads its meta-data.
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
	}

	/** What the analytics stand-in was told, one line a call. */
	public static List<String> analyticsLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TeaAgent.TAG)) {
			lines.add(item.msg);
		}
		return lines;
	}

	private static ActivityController<MainActivity> startDemoWithAppId(int appId) {
		// The values must be in place before setup, when the activity reads them.
		metaData().putInt("TTIAO_APPID", appId);
		metaData().putString("TTIAO_APPNAME", "mhdt");
		metaData().putString("APP_ID", "ch9");
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void tearDown() {
		// Only the app id needs removing, because every start overwrites the name and channel.
		metaData().remove("TTIAO_APPID");
	}

	@Test
	public void initSdkSetsUpTheAgentWithTheManifestsAppInfo() {
		MainActivity demo = startDemoWithAppId(4321).get();
		SharedPreferences appinfo = demo.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		assertEquals(4321, appinfo.getInt("appid", 0));
		assertEquals("mhdt", appinfo.getString("appname", null));
		assertEquals("ch9", appinfo.getString("appchannel", null));
		// The agent gets init with the manifest values, then the debug flag, then the activity's
		// resume.
		assertEquals(Arrays.asList("init appName=mhdt channel=ch9 aid=4321", "setDebug true", "onResume"), analyticsLog());
	}

	@Test
	public void withoutAnAppIdNothingIsReported() {
		// An app id of 0 turns reporting off: the reports and the pause reach the agent not at
		// all, and only an XLog line notes it.
		ActivityController<MainActivity> demo = startDemoWithAppId(0);
		AnalyticsManager.reportRegister();
		AnalyticsManager.reportPurchase("p1", "gem", "600", "1", 1);
		demo.pause();
		assertEquals("is man app", ShadowLog.getLogsForTag("XLog").get(0).msg);
		assertTrue(analyticsLog().isEmpty());
	}

	@Test
	public void reportsGoToTheAgent() {
		ActivityController<MainActivity> demo = startDemoWithAppId(7);
		// Drops the startup lines so only the purchases and the pause remain.
		ShadowLog.clear();
		AnalyticsManager.reportPurchase("p1", "gem", "600", "1", 1);
		// The fourth argument picks the channel name, with "1" and "2" giving different ones; the
		// last int only sets the logged amount.
		AnalyticsManager.reportPurchase("p2", "gold", "100", "2", 0);
		demo.pause();
		assertEquals(Arrays.asList(
				"purchase p1 gem 600 x1 channel=支付宝 CNY success=true amount=1",
				"purchase p2 gold 100 x1 channel=微信 CNY success=true amount=0",
				"onPause"), analyticsLog());
	}

	@Test
	public void registeringOnTheLoginPageReportsARegistration() throws Exception {
		TestSupport.server();
		MainActivity demo = startDemoWithAppId(7).get();
		SDKEntry.getSdkInstance().login(demo, new LoginCallback() {
			public void onLoginSuccess(int code, LoginResult loginResult) {
			}

			public void onLoginFailed(int code, String msg) {
			}

			public void onLoginError(String msg) {
			}
		});
		// Clears the output of startup and of opening the login so the register click's report is
		// the only line.
		ShadowLog.clear();
		TestSupport.type(TestSupport.latestDialog(), "login_account_edit", TestSupport.unique("reg"));
		TestSupport.type(TestSupport.latestDialog(), "login_pwd_edit", "secret1");
		TestSupport.click(TestSupport.latestDialog(), "register_btn");
		assertEquals(Arrays.asList("register method=mobile success=true"), analyticsLog());
	}
}
