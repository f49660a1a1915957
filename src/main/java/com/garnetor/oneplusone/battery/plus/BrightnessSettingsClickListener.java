/*
 * Logs a "Brightness" button event to analytics and opens the system display settings screen,
 * where the user can change the brightness.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

final class BrightnessSettingsClickListener implements View.OnClickListener {
	
	private DebugActivity activity;
	
	BrightnessSettingsClickListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		EasyTracker.getTracker().sendEvent("Main", "Buttons", "Brightness", 0L);
		Intent brightnessSettingsIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
		activity.startActivity(brightnessSettingsIntent);
		
		
	}
	
}
