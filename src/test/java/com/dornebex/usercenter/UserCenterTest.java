/*
 * Robolectric tests of the user-center pages inside the login dialog: binding an email, changing a
 * password, recovering it by email and binding a phone. open clicks the demo's button and keeps
 * the newest dialog in d for the helpers. Each page is identified by the hints of its two fields,
 * and each commit is judged by the toast it shows or, on success, by the tip dialog.
 */
package com.dornebex.usercenter;

import static com.dornebex.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.sdk.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The user-center pages of the login dialog, opened from the demo's login button. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	private static final String EMAIL_PAGE = "Password/Email";
	private Activity act;
	private Dialog d;

	@Before
	public void setUp() throws Exception {
		server();
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void open() throws Exception {
		act.findViewById(com.shansu.sdk.R.string.sh_uninstall_qq).performClick();
		settle();
		d = latestDialog();
	}

	/** Logs in (or registers) on the login page shown in d; returns the toast. */
	private String enter(String button, String name, String pwd) throws Exception {
		ShadowToast.reset();
		type(d, "login_account_edit", name);
		type(d, "login_pwd_edit", pwd);
		click(d, button);
		return ShadowToast.getTextOfLatestToast();
	}

	private String commit(String first, String second) throws Exception {
		// The reset comes first so the result is null when the commit shows no toast, as the
		// successful commits here do.
		ShadowToast.reset();
		type(d, "old_pwd_edit", first);
		type(d, "new_pwd_edit", second);
		click(d, "usercenter_commit");
		return ShadowToast.getTextOfLatestToast();
	}

	/** The tip dialog is up; its button closes it and clears the two fields. */
	private void ok() {
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip.isShowing());
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tip.isShowing());
		assertEquals("/", text("old_pwd_edit") + "/" + text("new_pwd_edit"));
	}

	private String text(String id) {
		return ((TextView) view(d, id)).getText().toString();
	}

	private String page() {
		// Joins the two hints, e.g. "Password/Email" on the bind-email page.
		return ((TextView) view(d, "old_pwd_edit")).getHint() + "/" + ((TextView) view(d, "new_pwd_edit")).getHint();
	}

	private String s(String name) {
		return act.getString(ResourceUtil.getStringId(act, name));
	}

	@Test
	public void bindEmailAnswersEachServerDecision() throws Exception {
		String a = unique("be"), b = unique("be"), mail = a + "@mail.org";
		open();
		// b is registered first so a second account exists; a is registered last, so it is the
		// account the email page fills in.
		enter("register_btn", b, "secret1");
		open();
		assertTrue(enter("register_btn", a, "secret1").startsWith("LoginSuccessed"));
		open();
		click(d, "user_center");
		assertEquals(EMAIL_PAGE, page());
		assertEquals(a, text("usercenter_account_edit"));
		// An empty email is refused with a toast, and no progress dialog replaces the page.
		assertEquals(s("shsdk_account_pwd_email_null"), commit("secret1", ""));
		assertSame(d, latestDialog());
		// Each refusal has its own string: a wrong password here, a malformed address next, and
		// after the bind, other addresses and accounts.
		assertEquals(s("shsdk_band_email_fail_9"), commit("wrong11", mail));
		assertEquals(s("shsdk_band_email_fail_fu1"), commit("secret1", "no-email"));
		assertNull(commit("secret1", mail));
		ok();
		assertEquals(a, text("usercenter_account_edit"));
		assertEquals(s("shsdk_band_email_fail_8"), commit("secret1", b + "@mail.org"));
		type(d, "usercenter_account_edit", b);
		// Account b with a's address in upper case gets a different refusal from the unknown
		// account below.
		assertEquals(s("shsdk_band_email_fail_7"), commit("secret1", mail.toUpperCase()));
		type(d, "usercenter_account_edit", unique("none"));
		assertEquals(s("shsdk_band_email_fail_1"), commit("secret1", mail));
		String url = SDKSettings.serverUrl;
		// Nothing is expected to answer on port 9 of the loopback address, so the request ends in
		// the time-out tip; finally restores the address for later tests.
		SDKSettings.serverUrl = "http://127.0.0.1:9/";
		try {
			assertEquals(s("shsdk_request_time_out_tip"), commit("secret1", mail));
		} finally {
			SDKSettings.serverUrl = url;
		}
	}

	@Test
	public void tabsSwitchPagesAndGoBackToLogin() throws Exception {
		open();
		click(d, "user_center");
		// Each tab with the hints its page shows; the email tab is disabled only while its own
		// page is open.
		String[][] tabs = {{"modify_pwd", "Password/New password"}, {"find_pwd", "Email/New password"},
				{"band_phone", "Password/Phone number"}};
		for (String[] tab : tabs) {
			assertFalse(view(d, "band_email").isEnabled());
			click(d, tab[0]);
			assertEquals(tab[1], page());
			assertTrue(view(d, "band_email").isEnabled());
			click(d, "band_email");
			assertEquals(EMAIL_PAGE, page());
		}
		// Back returns to the login page; the second round shows the tabs still switch after a
		// return, and the dialog stays open.
		click(d, "usercener_back");
		assertEquals(View.VISIBLE, view(d, "login_btn").getVisibility());
		click(d, "user_center");
		for (String[] tab : tabs) {
			click(d, tab[0]);
			assertEquals(tab[1], page());
		}
		click(d, "usercener_back");
		assertTrue(d.isShowing());
		assertEquals(View.VISIBLE, view(d, "login_btn").getVisibility());
	}

	@Test
	public void modifiedPasswordIsTheOneLoginNeeds() throws Exception {
		String a = unique("mp");
		open();
		enter("register_btn", a, "oldpass1");
		open();
		click(d, "user_center");
		click(d, "modify_pwd");
		type(d, "usercenter_account_edit", a);
		assertEquals(s("shsdk_fields_null"), commit("oldpass1", ""));
		assertSame(d, latestDialog());
		// A wrong old password shows the server's own message rather than a string resource.
		assertEquals("Wrong password", commit("badpass1", "newpass1"));
		assertNull(commit("oldpass1", "newpass1"));
		ok();
		click(d, "usercener_back");
		// After the change only the new password logs in, and that login closes the dialog.
		assertEquals("Wrong password", enter("login_btn", a, "oldpass1"));
		assertTrue(enter("login_btn", a, "newpass1").startsWith("LoginSuccessed"));
		assertFalse(d.isShowing());
	}

	@Test
	public void findPwdByBoundEmailThenBindPhone() throws Exception {
		String a = unique("fp"), mail = a + "@mail.org";
		String phone = String.format("139%08d", System.nanoTime() % 100000000);
		open();
		enter("register_btn", a, "first11");
		open();
		click(d, "user_center");
		// Binds the email first, since find_pwd matches against the bound address.
		commit("first11", mail);
		ok();
		click(d, "find_pwd");
		type(d, "usercenter_account_edit", a);
		assertEquals("Email does not match the account", commit("other@mail.org", "second2"));
		assertNull(commit(mail, "second2"));
		ok();
		click(d, "band_phone");
		type(d, "usercenter_account_edit", a);
		// On the phone page the first field is the password, which is now the recovered one.
		assertEquals(s("shsdk_fields_null"), commit("", phone));
		assertEquals("Wrong password", commit("first11", phone));
		assertNull(commit("second2", phone));
		ok();
		// A second phone for the same account is refused with the server's message.
		assertEquals("This account already has a phone", commit("second2", "13900000000"));
		click(d, "usercener_back");
		assertEquals("Wrong password", enter("login_btn", a, "first11"));
		assertTrue(enter("login_btn", a, "second2").startsWith("LoginSuccessed"));
	}
}
