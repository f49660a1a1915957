/*
 * Stand-in for the ads SDK's ad request (Google AdMob, not available here); TEST_EMULATOR names
 * the emulator as a test device.
 */
package com.google.ads;

public class AdRequest {

	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public AdRequest addTestDevice(String testDevice) {
		return this;
	}
}
