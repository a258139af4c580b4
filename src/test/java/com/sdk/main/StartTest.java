/*
 * Starts each program's launch activity under Robolectric, prints a text dump of its first screen
 * and checks it. TestSupport.server() is called before building, and TestSupport.describe renders
 * the view tree as text. The demo test checks for the four job buttons. The game test follows the
 * intent that the splash activity starts into PermissionActivity and checks which permissions it
 * requests.
 */
package com.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.dornebex.TestSupport;
import com.dravirel.AuthorizationActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Starts each program as its launcher does, with the server stand-in running, and prints its first
 * screen. README: mvn -q test -Dtest=StartTest#demo (or #game).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void demo() throws Exception {
		TestSupport.server();
		Activity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		String screen = TestSupport.describe(demo.getWindow().getDecorView());
		System.out.println("SDK demo, first screen:\n" + screen);
		// Each entry must appear after "Button id=", which checks both the view id and the start
		// of its label. The closing quote is omitted, so longer labels still match.
		for (String button : new String[]{"sh_uninstall_qq text=\"Login", "upload_btn text=\"Upload role",
				"sh_update_downloading text=\"Pay", "sh_issure_update text=\"Logout"}) {
			assertTrue(button, screen.contains("Button id=" + button));
		}
	}

	@Test
	public void game() throws Exception {
		TestSupport.server();
		Activity splash = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
		String screen = TestSupport.describe(splash.getWindow().getDecorView());
		// Robolectric does not launch started activities, so the intent the splash started is
		// taken from the application's queue and used to build the permission screen.
		Intent ask = shadowOf(splash.getApplication()).getNextStartedActivity();
		Activity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
		String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
		System.out.println("Game, first screen:\n" + screen + "asks for: " + Arrays.toString(asked));
		assertTrue(screen.contains("id=syh5_splash_text text=\"Loading…\""));
		// Both the permissions and their order must match.
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
				Arrays.asList(asked));
	}
}
