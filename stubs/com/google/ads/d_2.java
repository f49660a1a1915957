/*
 * Stand-in for the ads SDK's ad request (Google AdMob, not available here); a_3 names the
 * emulator as a test device.
 */
package com.google.ads;

public class d_2 {

	public static final String a_3 = "TEST_EMULATOR";

	public d_2 a(String testDevice) {
		return this;
	}
}
