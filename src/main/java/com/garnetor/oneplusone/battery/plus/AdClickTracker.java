package com.garnetor.oneplusone.battery.plus;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.a_2;

import java.util.Locale;

// Tracks adView clicks
final class AdClickTracker extends a_2 {

	private PowerConsumption consumption;

	AdClickTracker(PowerConsumption powerConsumption) {
		super();
		this.consumption = powerConsumption;
	}

	/**
	 * The event label is the locale display name and the network operator name, joined by "/".
	 */
	@Override
	public final void c() {
		EasyTracker.getTracker().sendEvent("Ad-Click", "PowerConsumption",
				Locale.getDefault().getDisplayName() + "/" + consumption.telephony.getNetworkOperatorName(), (long) 0);
	}
}
