// Stand-in for the Egret engine's player interface: only the JS bridge callback that the game uses.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

	/** Receives the messages that the game page sends through one named interface. */
	interface INativeInterface {
		void callback(String message);
	}
}
