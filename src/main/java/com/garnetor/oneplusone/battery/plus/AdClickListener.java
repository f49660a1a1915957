/*
 * Reports each banner ad click to analytics as an "Ad-Click" event, labelled with the default
 * locale's display name and the network operator name read from the activity's telephony manager.
 */
package com.garnetor.oneplusone.battery.plus;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;

import java.util.Locale;

final class AdClickListener extends AdListener {
	
	private DebugActivity activity;
	
	AdClickListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onAdClicked() {
		EasyTracker.getTracker().sendEvent("Ad-Click", "Main", Locale.getDefault().getDisplayName() + "/" + activity.telephonyManager.getNetworkOperatorName(), 0L);
		
	}

}
