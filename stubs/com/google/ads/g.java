/*
 * Stand-in for the ads SDK's banner size type (Google AdMob, not available here); c is the
 * standard 320 x 50 banner.
 */
package com.google.ads;

public final class g {

	public static final g c = new g(320, 50);

	final int width;
	final int height;

	private g(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
