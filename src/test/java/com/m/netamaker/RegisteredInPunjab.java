package com.m.netamaker;

import org.junit.Before;

/** Tests that start as the seed's user s1, registered in Punjab, as registration would leave them. */
public class RegisteredInPunjab extends TestSupport {

	@Before
	public void registeredInPunjab() {
		// These values are saved before each test so screens read the user and state as
		// registration leaves them; state 3 stands for Punjab.
		prefs().cacheDataToPref("USER_ID", "s1");
		prefs().cacheDataToPref("STATE_ID", "3");
	}
}
