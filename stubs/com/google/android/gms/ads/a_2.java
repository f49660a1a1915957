/*
 * Stand-in for the ads SDK's ad listener (Google AdMob, not available here): a() closed, b()
 * failed to load, c() clicked, d() loaded.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}
}
