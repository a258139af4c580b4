package com.dornebex.underAgeHealth;

/**
 * How the play-time check ends a login.
 */
public interface ILoginUnderAge {
	/** limited: the player may not play now. */
	void isLoginLimit(boolean limited);

	/** Asks the play-time check again, e.g. after a real-name certification. */
	void requestUnderAge();
}
