package com.dornebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornebex.server.PlatformServer;
import com.dornebex.util.ResourceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** What the tests share: the server stand-in on the manifest's port, and waiting for requests. */
public final class TestSupport {
	private static PlatformServer server;
	private static final AtomicInteger counter = new AtomicInteger();

	/** The stand-in, started once on the port of the manifest's SH_SERVER_URL. */
	public static synchronized PlatformServer server() throws Exception {
		if (server == null) {
			Context app = RuntimeEnvironment.getApplication();
			Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
			server = PlatformServer.start(Uri.parse(metaData.getString("SH_SERVER_URL")).getPort());
		}
		return server;
	}

	/** A name no other test has used on this server. */
	public static String unique(String prefix) {
		return prefix + System.nanoTime() % 1000000 + counter.incrementAndGet();
	}

	/** Waits for every running request, and for those its answer starts, running what they post to the main thread. */
	public static void settle() throws InterruptedException {
		for (int round = 0; round < 20; round++) {
			boolean busy = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().startsWith("AsyncHttp")) {
					thread.join(20000);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				busy |= thread.getName().startsWith("AsyncHttp") && thread.isAlive();
			}
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
		}
	}

	public static View view(Dialog dialog, String idName) {
		return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), idName));
	}

	public static void type(Dialog dialog, String idName, String text) {
		((TextView) view(dialog, idName)).setText(text);
	}

	public static void click(Dialog dialog, String idName) throws InterruptedException {
		view(dialog, idName).performClick();
		settle();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The visible views below root, one line each: class, id name and text. */
	public static String describe(View root) {
		StringBuilder sb = new StringBuilder();
		describe(root, sb);
		return sb.toString();
	}

	private static void describe(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		sb.append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			sb.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) {
			sb.append(" text=\"").append(((TextView) view).getText()).append('"');
		}
		sb.append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
