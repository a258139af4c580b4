/*
 * Robolectric tests of the game shell: the splash activity that asks for storage and phone
 * permissions before opening the game, the permission helper's one-shot request, and the game
 * activity's bridge that turns JSON messages from the web page into SDK login, role uploads,
 * payment and logout. Permission answers are given by building the library's PermissionActivity
 * from its started intent and feeding it results. Server effects are read from the test server's
 * lists of role uploads and orders.
 */
package com.dravirel;

import static android.Manifest.permission.*;
import static android.content.DialogInterface.*;
import static com.dornebex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.SDKSettings;
import com.seltezo.permission.api.SYAUTH;
import com.yanzhenjie.permission.PermissionActivity;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private static final String[] BOTH = {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
	private final Application app = RuntimeEnvironment.getApplication();
	private EgretNativeAndroid egret;

	@Before
	public void reset() throws Exception {
		server();
		// The two singletons and the shared token and game id are cleared so no test inherits an
		// earlier login.
		ReflectionHelpers.setStaticField(SdkUtils.class, "mSdkUtils", null);
		ReflectionHelpers.setStaticField(SDKEntry.class, "sdkInstance", null);
		SDKSettings.token = SDKSettings.gameId = null;
	}

	@Test
	public void grantOpensGameTwoSecondsLater() {
		Activity splash = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
		answer(true, BOTH);
		// Nothing has started at this mark, and both effects happen one millisecond later, so the
		// opening is a delayed post on the main looper.
		idle(1999);
		assertFalse(started(GameActivity.class) != null || splash.isFinishing());
		idle(1);
		assertTrue(started(GameActivity.class) != null && splash.isFinishing());
	}

	@Test
	public void denialAsksAgainThenGoesThroughSettings() {
		Activity splash = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
		// With the rationale flag on, a denial brings up RuntimeRationale, whose Go on asks again.
		rationale(true);
		answer(false, BOTH);
		assertEquals("Permissions|The game needs these permissions to run:\nStorage\nPhone|Go on|Cancel", shown());
		press(BUTTON_POSITIVE);
		// With the flag off, a further denial is treated as final, so the dialog offers the app's
		// settings page instead of asking.
		rationale(false);
		answer(false, BOTH);
		assertTrue(shown().matches("Permissions needed\\|The game cannot run.+:\nStorage\nPhone\\|Go to settings\\|Close game"));
		press(BUTTON_POSITIVE);
		// Go to settings starts the library's activity, which opens the app details settings page
		// for a result.
		Activity setting = asking();
		var page = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
		// Coming back from settings asks once more; granting then opens the game after the same
		// delay.
		shadowOf(setting).receiveResult(page, Activity.RESULT_CANCELED, null);
		idle(100);
		answer(true, BOTH);
		idle(2000);
		assertTrue(started(GameActivity.class) != null && splash.isFinishing());
	}

	@Test
	public void requestOnceGivesUpAndInitAsksBoth() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		int[] heard = {0};
		// The one-shot request gives up at its first denial when a rationale could be shown, and
		// no dialog appears.
		SYAUTH.requestPermissionOnce(host, () -> heard[0]++, READ_PHONE_STATE);
		rationale(true);
		answer(false, READ_PHONE_STATE);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		rationale(false);
		SYAUTH.requestPermissionOnce(host, () -> heard[0]++, READ_PHONE_STATE);
		answer(false, READ_PHONE_STATE);
		// With the flag off it shows the settings dialog instead, whose Close button dismisses it
		// and starts no new request.
		assertTrue(shown().endsWith("\nPhone|Go to settings|Close"));
		press(BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(asking());
		SYAUTH.init(host, () -> heard[0] += 10);
		answer(true, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
		// Only init's listener ran, once, after both permissions were granted; neither one-shot
		// request called its listener.
		assertEquals(10, heard[0]);
	}

	@Test
	public void pageLogsInUploadsPaysAndLogsOut() throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		egret = ReflectionHelpers.getField(game, "nativeAndroid");
		var c = egret.config;
		// The page engine runs with FPS off, a log time of 30, native render off, the cache kept,
		// no loading timeout and a page url.
		assertTrue(!c.showFPS && c.fpsLogTime == 30 && c.disableNativeRender && !c.clearCache && c.loadingTimeout == 0
				&& egret.getUrl() != null);
		assertSame(game.findViewById(android.R.id.content), egret.getRootFrameLayout().getParent());
		assertEquals("1001", SDKSettings.gameId);
		JSONObject user = login();
		String role = ",'role_id':'r','role_name':'A','role_level':12,'server_id':'s','server_name':'S',"
				+ "'has_gold':50,'vip_level':'3','role_power':'9','create_time':77}";
		String uid = user.getString("uid"), session = uid + " " + user.getString("token");
		int roles = server().roleUploads().size(), orders = server().orders().size();
		var last = latestDialog();
		// Malformed JSON, a missing type, an upper-case type and an unknown type are each ignored
		// without opening a dialog.
		for (String bad : new String[]{"{type:", "{'x':1}", "{'type':'LOGIN'}", "{'type':'dance'}"}) {
			page(bad);
		}
		assertSame(last, latestDialog());
		page("{'type':'sku','role_id':'r'}");
		for (String type : new String[]{"enterGame", "createRole", "roleUpLevel"}) {
			page("{'type':'" + type + "'" + role);
		}
		var up = server().roleUploads();
		assertEquals(roles + 3, up.size());
		for (int i = 0; i < 3; i++) {
			// The three messages upload in send order with type codes 102, 101 and 103; the
			// upload's vip_level carries the page's has_gold, and its party carries vip_level.
			assertEquals("102 101 103".split(" ")[i] + " r A 12 s S 50 3 77 " + session,
					fields(up.get(roles + i), "type role_id role_name role_level server_id server_name vip_level party create_time uid token"));
		}
		page("{'type':'sku','accname':'a','role_id':'r','role_name':'A','role_lv':12,'server_id':'s','server_name':'S',"
				+ "'money':6,'product_id':'p','product_name':'Gem','reg_time':1,'extra_info':'G-4'}");
		var paid = server().orders();
		assertEquals(orders + 1, paid.size());
		// money 6 is sent as 600, extra_info fills both game_no and ext, and uname is the uid.
		assertEquals("600 G-4 G-4 Gem r 12 " + uid + " " + session,
				fields(paid.get(orders), "pay_money game_no ext product_name role_id role_level uname uid token"));
		page("{'type':'loginOut'}");
		page("{'type':'enterGame'" + role);
		// After logout the role message uploads nothing.
		assertEquals(roles + 3, server().roleUploads().size());
	}

	@Test
	public void lifecycleAndBackKeyExit() {
		var c = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = c.get();
		egret = ReflectionHelpers.getField(game, "nativeAndroid");
		ShadowLog.clear();
		c.pause().resume();
		assertEquals("[pause, resume] [onPause~, onResume~]", logs("EgretNativeAndroid") + " " + logs("SDKDelegate"));
		// Back returns false and shows the leave dialog; Stay keeps the game, then Leave kills the
		// process, finishes the activity and stops the engine.
		for (int button : new int[]{BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
			assertFalse(ShadowProcess.wasKilled(Process.myPid()) || game.isFinishing());
			assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertEquals("|Leave the game?|Leave|Stay", shown());
			press(button);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()) && game.isFinishing() && !egret.isRunning());
		c.pause().stop().destroy();
		assertTrue(logs("SDKDelegate").endsWith("onStop~, onDestroy~, onDestroy~]"));
	}

	private JSONObject login() throws Exception {
		page("{'type':'login'}");
		var d = latestDialog();
		type(d, "login_account_edit", unique("g"));
		type(d, "login_pwd_edit", "secret1");
		click(d, "register_btn");
		// The first message to the page is "sendToJS:", 9 characters, followed by the user JSON
		// whose type is login.
		String sent = egret.getSentToPage().get(0);
		JSONObject user = new JSONObject(sent.substring(9));
		assertEquals("sendToJS:login", sent.substring(0, 9) + user.getString("type"));
		return user;
	}

	private void page(String msg) throws Exception {
		egret.callFromPage("sendToNative", msg);
		settle();
	}

	private static String fields(Map<String, String> map, String keys) {
		// Gives the values of the named keys in order; a missing key shows as null.
		return String.join(" ", Arrays.stream(keys.split(" ")).map(map::get).toList());
	}

	private String logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).toList().toString();
	}

	private String shown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage() + "|" + d.getButton(BUTTON_POSITIVE).getText() + "|"
				+ d.getButton(BUTTON_NEGATIVE).getText();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// idle(0) runs what the click posted without moving the clock.
		idle(0);
	}

	private void rationale(boolean show) {
		for (String p : BOTH) {
			shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, show);
		}
	}

	private Intent started(Class<?> activity) {
		Intent i, found = null;
		// Drains all started intents so later calls see only new ones, and keeps the first one for
		// the class.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			if (found == null && new Intent(app, activity).getComponent().equals(i.getComponent())) {
				found = i;
			}
		}
		return found;
	}

	private Activity asking() {
		Intent i = started(PermissionActivity.class);
		return i == null ? null : Robolectric.buildActivity(PermissionActivity.class, i).setup().get();
	}

	private void answer(boolean grant, String... asked) {
		Activity a = asking();
		var request = shadowOf(a).getLastRequestedPermission();
		assertArrayEquals(asked, request.requestedPermissions);
		if (grant) {
			shadowOf(app).grantPermissions(asked);
		}
		int[] results = new int[asked.length];
		// 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED.
		Arrays.fill(results, grant ? 0 : -1);
		a.onRequestPermissionsResult(request.requestCode, asked, results);
		idle(100);
	}
}
