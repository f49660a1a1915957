/*
 * Reports each ad click as an analytics event labelled with the default locale's display name and
 * the network operator name, read from the PowerConsumption screen's telephony field.
 */
package com.garnetor.oneplusone.battery.plus;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;

import java.util.Locale;

// Tracks adView clicks
final class AdClickTracker extends AdListener {

	private PowerConsumption consumption;

	AdClickTracker(PowerConsumption powerConsumption) {
		super();
		this.consumption = powerConsumption;
	}

	@Override
	public final void onAdClicked() {
		EasyTracker.getTracker().sendEvent("Ad-Click", "PowerConsumption",
				Locale.getDefault().getDisplayName() + "/" + consumption.telephony.getNetworkOperatorName(), 0L);
	}
}
