// Stand-in for the Egret engine (a renderer and JS host): it keeps the game's url, configuration and
// bridge interfaces and shows an empty root layout; it loads and renders nothing.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
	private static final String TAG = "EgretNativeAndroid";

	public static class Config {
		public boolean showFPS;
		public int fpsLogTime;
		public boolean disableNativeRender;
		public boolean clearCache;
		public long loadingTimeout;
	}

	public final Config config = new Config();
	private final FrameLayout rootFrameLayout;
	private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<String, INativePlayer.INativeInterface>();
	private final List<String> sentToPage = new ArrayList<String>();
	private String url;
	private boolean running;

	public EgretNativeAndroid(Context context) {
		rootFrameLayout = new FrameLayout(context);
	}

	public boolean checkGlEsVersion() {
		return true;
	}

	/** Keeps the game's url; the game page is not loaded. */
	public boolean initialize(String url) {
		this.url = url;
		running = true;
		Log.i(TAG, "initialize " + url);
		return true;
	}

	public String getUrl() {
		return url;
	}

	public boolean isRunning() {
		return running;
	}

	public FrameLayout getRootFrameLayout() {
		return rootFrameLayout;
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void exitGame() {
		running = false;
		Log.i(TAG, "exitGame");
	}

	public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
		interfaces.put(name, nativeInterface);
	}

	/** A message from native to the game page: kept, as the page would receive it. */
	public void callExternalInterface(String name, String message) {
		Log.i(TAG, name + ": " + message);
		sentToPage.add(name + ":" + message);
	}

	/** The messages native has sent to the page, each as "name:message". */
	public List<String> getSentToPage() {
		return sentToPage;
	}

	/** The game page's side of the bridge: hands message to the interface registered as name. */
	public void callFromPage(String name, String message) {
		INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
		if (nativeInterface != null) {
			nativeInterface.callback(message);
		}
	}
}
