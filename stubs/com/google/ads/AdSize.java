/*
 * Stand-in for the ads SDK's banner size type (Google AdMob, not available here); BANNER is the
 * standard 320 x 50 banner.
 */
package com.google.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
