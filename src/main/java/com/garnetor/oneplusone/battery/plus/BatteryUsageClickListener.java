/*
 * Handles the battery usage button: it logs a "BatteryUsage" button event to analytics and then
 * opens the PowerConsumption screen from the activity's base context.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

final class BatteryUsageClickListener implements View.OnClickListener {
	
	private DebugActivity activity;
	
	BatteryUsageClickListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		EasyTracker.getTracker().sendEvent("Main", "Buttons", "BatteryUsage", 0L);
		Intent powerConsumptionIntent = new Intent(
				activity.getBaseContext(), PowerConsumption.class);
		activity.startActivity(powerConsumptionIntent);
		
	}
	
}
