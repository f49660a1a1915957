/*
 * Reacts to interstitial ad events for the main activity. When the ad is closed it starts
 * AdExitProcess for a result; when the ad is clicked it reports an analytics event, and load
 * results are shown as toasts only in debug mode.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;

import java.util.Locale;

final class InterstitialAdListener extends AdListener {
	
	private DebugActivity activity;
	
	InterstitialAdListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onAdClosed() {
		super.onAdClosed();
		Intent exitProcess = new Intent(activity.getApplicationContext(),
				AdExitProcess.class);
		// Request code 2 is what the activity's result handler sees when AdExitProcess finishes.
		activity.startActivityForResult(exitProcess,
				2);
		
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		if (DebugActivity.isDebugMode(activity)) {
			String message = String.format("AdFailedToLoad");
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAdClicked() {
		// Falls back to "unknow op" when the activity has no telephony manager, so the label is
		// built either way.
		EasyTracker.getTracker().sendEvent("Ad-interstitial-Click", DebugActivity.class
				.getSimpleName(), Locale.getDefault().getDisplayName() + "/"
				+ (activity.telephonyManager != null ? activity.telephonyManager.getNetworkOperatorName() : "unknow op"), 0L);
		
	}

	@Override
	public void onAdLoaded() {
		if (DebugActivity.isDebugMode(activity)) {
			Toast.makeText(activity, "AdLoaded", Toast.LENGTH_SHORT).show();
		}
	}

}
