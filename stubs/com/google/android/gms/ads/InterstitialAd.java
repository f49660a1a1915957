/*
 * Stand-in for the ads SDK's full-screen interstitial (Google AdMob, not available here). There
 * is no ad network: show() opens a plain "Ad" placeholder with a Close button, and closing it
 * reports onAdClosed() to the listener.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class InterstitialAd {

	private final Activity activity;
	private AdListener listener;

	public InterstitialAd(Activity activity) {
		this.activity = activity;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void show() {
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton("Close", null).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
		dialog.show();
	}
}
