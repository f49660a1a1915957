/*
 * Logs a "GPS" button event to analytics and opens the system location source settings, since the
 * code does not switch GPS on or off itself.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

final class GpsSettingsClickListener implements View.OnClickListener {
	
	private DebugActivity activity;
	
	GpsSettingsClickListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		EasyTracker.getTracker().sendEvent("Main", "Buttons", "GPS", 0L);
		Intent i = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivity(i);
		
	}
	
}
