/*
 * Robolectric tests that drive the demo's login dialog against the local platform server, checking
 * guest play-time limits, ID-based real-name certification and phone binding. Each test resets the
 * SDK singleton and the certification flag, then logs in through the dialog while the callback
 * stores the outcome in result and the uid. Play time is added on the server directly through
 * alive, and idle moves the main looper's clock so the client's timers fire.
 */
package com.dornebex.certification;

import static com.dornebex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dornebex.login.LoginResult;
import com.dornebex.manager.SHDialogManager;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.underAgeHealth.UnderAgeDialog;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.sdk.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;

/** Real-name and phone certification and the play-time limits, as the demo's login joins them. */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
	private Activity activity;
	private String uid, result;

	/**
	 * result stays null while the under-age dialog holds a login back, which is how tests tell a
	 * blocked login from a finished one.
	 */
	private final LoginCallback callback = new LoginCallback() {
		public void onLoginSuccess(int code, LoginResult r) {
			uid = r.getUid();
			result = "ok";
		}

		public void onLoginFailed(int code, String msg) {
			result = "failed";
		}

		public void onLoginError(String msg) {
			result = "error";
		}
	};

	@Before
	public void setUp() throws Exception {
		server();
		ReflectionHelpers.setStaticField(SDKEntry.class, "sdkInstance", null);
		// A successful certification sets this static flag to "1", so each test puts it back.
		SDKSettings.isCertification = "0";
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void login(String name, String button) throws Exception {
		result = null;
		SDKEntry.getSdkInstance().login(activity, callback);
		Dialog d = latestDialog();
		type(d, "login_account_edit", name);
		type(d, "login_pwd_edit", "secret1");
		click(d, button);
	}

	/** A guest whose day's 3600 s are used, logged in again: the under-age dialog is up. */
	private Dialog limitedGuest(String name) throws Exception {
		// Registering sets uid; alive then uses the whole 3600 s, so the second login is held by
		// the under-age dialog instead of completing.
		login(name, "register_btn");
		alive(3600);
		login(name, "login_btn");
		assertNull(result);
		assertTrue(latestDialog() instanceof UnderAgeDialog);
		return latestDialog();
	}

	private void alive(int seconds) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SDKSettings.healthUrl + "user_health/alive").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("package_code=p&ifa=i&uid=" + uid + "&duration=" + seconds).getBytes());
		assertEquals(200, c.getResponseCode());
	}

	/** An ID number with a valid check digit for the birth date yyyyMMdd. */
	private static String id(String born) {
		String s = "110101" + born + "123";
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Position i weighs 2^(17-i) mod 11, e.g. i=0 gives 131072 mod 11 = 7 and i=16 gives
			// 2; the sum mod 11 indexes the check characters, a remainder of 2 giving 'X'.
			sum += (s.charAt(i) - '0') * ((1 << (17 - i)) % 11);
		}
		return s + "10X98765432".charAt(sum % 11);
	}

	private Dialog certify(Dialog underAge, String name, String idNumber) throws Exception {
		click(underAge, "sh_tv_fill_real_name");
		Dialog d = latestDialog();
		type(d, "et_name_input", name);
		type(d, "et_id_input", idNumber);
		click(d, "bt_cer");
		return d;
	}

	private String text(Dialog d, String idName) {
		return ((TextView) view(d, idName)).getText().toString();
	}

	private String string(String name) {
		return activity.getString(ResourceUtil.getStringId(activity, name));
	}

	private void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void guestLoginCompletesAndTimesOutAfterAllowance() throws Exception {
		login(unique("g"), "register_btn");
		assertEquals("ok", result);
		// At 3601 s the limit dialog is not up yet, but by 3603 s it is, which brackets when the
		// client's timer fires.
		idle(3601);
		assertFalse(latestDialog() instanceof UnderAgeDialog);
		idle(2);
		Dialog d = latestDialog();
		assertTrue(d instanceof UnderAgeDialog && d.isShowing());
		assertTrue(view(d, "sh_tv_fill_real_name").isClickable());
	}

	@Test
	public void limitedGuestCertifiesAsAdultAndLoginCompletes() throws Exception {
		Dialog underAge = limitedGuest(unique("a"));
		// The content text depends on the player: guests see "Guest play time", certified minors
		// "Players under 18".
		assertTrue(text(underAge, "sh_tv_content").startsWith("Guest play time"));
		Dialog d = certify(underAge, "Li Lei", id("19900101"));
		assertEquals(string("sh_id_certification_suc"), ShadowToast.getTextOfLatestToast());
		assertFalse(underAge.isShowing() || d.isShowing());
		assertEquals("1", SDKSettings.isCertification);
		assertEquals("ok", result);
		// Three hours on, no limit dialog has appeared, so an adult certification lifts the limit.
		idle(3 * 3600);
		assertFalse(latestDialog() instanceof UnderAgeDialog);
	}

	@Test
	public void certifiedMinorStaysLimitedOnceTimeIsUsed() throws Exception {
		String name = unique("m");
		// A birth year ten years back makes the player a minor whatever today's date is.
		certify(limitedGuest(name), "Han Mei", id((LocalDate.now().getYear() - 10) + "0101"));
		assertEquals("ok", result);
		// After 1803 s the certified minor hits the limit; the link now shows the
		// already-certified text and no longer takes clicks.
		idle(1803);
		Dialog d = latestDialog();
		assertTrue(d instanceof UnderAgeDialog && d.isShowing());
		assertEquals(string("sh_have_real_name"), text(d, "sh_tv_fill_real_name"));
		assertFalse(view(d, "sh_tv_fill_real_name").isClickable());
		// Spending the remaining 1800 s on the server blocks the next login with the under-18
		// text.
		alive(1800);
		login(name, "login_btn");
		assertNull(result);
		assertTrue(text(latestDialog(), "sh_tv_content").startsWith("Players under 18"));
	}

	@Test
	public void idCertificationRefusalsAndClose() throws Exception {
		// An empty name is refused with a toast, and no progress dialog replaces the form.
		Dialog d = certify(limitedGuest(unique("r")), "", id("19900101"));
		assertEquals(string("sh_input_realname"), ShadowToast.getTextOfLatestToast());
		assertSame(d, latestDialog());
		type(d, "et_name_input", "Li Lei");
		type(d, "et_id_input", "");
		click(d, "bt_cer");
		assertEquals(string("sh_id_certification_fail_tip"), ShadowToast.getTextOfLatestToast());
		assertSame(d, latestDialog());
		// Month 13 makes an impossible birth date behind a valid check digit; the progress dialog
		// below shows the request does go out, and its refusal gives the same toast.
		type(d, "et_id_input", id("19901301"));
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			// performClick without settle leaves the request running, so its progress dialog can
			// be checked before settle ends it.
			view(d, "bt_cer").performClick();
			Dialog progress = latestDialog();
			assertTrue(progress != d && progress.isShowing() && view(progress, "id_tv_loadingmsg") != null);
			settle();
			assertFalse(progress.isShowing());
			assertEquals(string("sh_id_certification_fail_tip"), ShadowToast.getTextOfLatestToast());
		}
		assertEquals("0", SDKSettings.isCertification);
		// Closing the form after the refusals ends the held login as failed.
		click(d, "iv_close");
		assertFalse(d.isShowing());
		assertEquals("failed", result);
	}

	private Dialog phoneView() {
		SHDialogManager.getInstance().startDialogView(activity, PhoneCertificationView.class);
		return latestDialog();
	}

	private void getCode(Dialog d, String phone) throws Exception {
		type(d, "et_phone_input", phone);
		click(d, "tv_get_code");
	}

	private static String phone() {
		// 13 followed by nine clock digits gives an 11-digit number unlikely to repeat across
		// tests.
		return String.format("13%09d", System.nanoTime() % 1000000000L);
	}

	@Test
	public void phoneBindsWithIssuedPinOnly() throws Exception {
		login(unique("p"), "register_btn");
		String phone = phone();
		Dialog d = phoneView();
		getCode(d, phone);
		// The get-code button stays disabled at the 58 s mark and is enabled again, with its
		// original text, by 60 s.
		assertFalse(view(d, "tv_get_code").isEnabled());
		idle(58);
		assertFalse(view(d, "tv_get_code").isEnabled());
		idle(2);
		assertTrue(view(d, "tv_get_code").isEnabled());
		assertEquals(string("sh_get_code"), text(d, "tv_get_code"));
		// One extra digit makes a wrong code, which the server refuses after the binding progress
		// dialog.
		type(d, "et_code_input", server().pinFor(phone) + "9");
		view(d, "bt_cer").performClick();
		assertEquals(string("shsdk_band_phone"), text(latestDialog(), "id_tv_loadingmsg"));
		settle();
		assertEquals(string("shsdk_band_phone_fail"), ShadowToast.getTextOfLatestToast());
		type(d, "et_code_input", server().pinFor(phone));
		click(d, "bt_cer");
		assertEquals(string("sh_id_certification_suc"), ShadowToast.getTextOfLatestToast());
		assertFalse(d.isShowing());
	}

	@Test
	public void progressShowsAgainWithDefaultText() {
		PhoneCertificationView v = new PhoneCertificationView(activity);
		// Showing after a dismiss must build the dialog again, and the no-argument form uses the
		// default loading text.
		v.showProgressDialog("x");
		v.dismissProgressDialog();
		v.showProgressDialog();
		assertTrue(latestDialog().isShowing());
		assertEquals(string("shsdk_loading"), text(latestDialog(), "id_tv_loadingmsg"));
	}

	@Test
	public void phoneCodeRefusals() throws Exception {
		login(unique("q"), "register_btn");
		Dialog d = phoneView();
		String phone = phone();
		getCode(d, "");
		assertEquals(string("shsdk_band_need_phone"), ShadowToast.getTextOfLatestToast());
		getCode(d, "1380013800");
		assertEquals(string("shsdk_input_right_pwd_tip"), ShadowToast.getTextOfLatestToast());
		getCode(d, phone);
		type(d, "et_code_input", server().pinFor(phone));
		click(d, "bt_cer");
		// Once an account has a phone, a fresh view refuses another number.
		getCode(d = phoneView(), phone());
		assertEquals(string("shsdk_band_account_hasband"), ShadowToast.getTextOfLatestToast());
		click(d, "iv_close");
		assertFalse(d.isShowing());
		// A new account cannot take a number already bound elsewhere.
		login(unique("q"), "register_btn");
		getCode(phoneView(), phone);
		assertEquals(string("shsdk_band_phone_hasband"), ShadowToast.getTextOfLatestToast());
	}
}
