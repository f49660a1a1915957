/*
 * Logs a "PowerSavingMode" button event to analytics and opens the PowerSavingModeDialog activity
 * from the activity's base context.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

final class PowerSavingModeClickListener implements View.OnClickListener {
	
	private DebugActivity activity;
	
	PowerSavingModeClickListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		EasyTracker.getTracker().sendEvent("Main", "Buttons", "PowerSavingMode", 0L);
		Intent i = new Intent(
				activity.getBaseContext(), PowerSavingModeDialog.class);
		activity.startActivity(i);
		
	}
	
}
