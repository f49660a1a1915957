package com.garnetor.oneplusone.battery.plus;

import com.google.android.gms.ads.AdListener;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Locale;

/**
 * Reports a click on AdActivity's banner, labelled with the locale and the network operator.
 */
final class AdEventListener extends AdListener {

	private AdActivity activity;

	AdEventListener(AdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClicked() {
		EasyTracker.getTracker().sendEvent("Ad-Click", "AdActivity", Locale.getDefault().getDisplayName() + "/" + activity.telephonyManager.getNetworkOperatorName(), 0L);
	}
}
