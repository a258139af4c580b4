/*
 * Tells the game whether the player confirmed leaving: true on confirm, false on cancel.
 */
package com.dornebex.sdk.callback;

public interface ExitCallback {
	void onExit(boolean isProcessed);
}
