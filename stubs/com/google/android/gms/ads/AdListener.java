/*
 * Stand-in for the ads SDK's ad listener (Google AdMob, not available here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClicked() {
	}

	public void onAdLoaded() {
	}
}
