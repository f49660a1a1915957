package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.view.View;

import com.google.b.a.a.n;

final class BatteryUsageClickListener implements View.OnClickListener {
	
	private DebugActivity activity;
	
	BatteryUsageClickListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		n.b().a("Main", "Buttons", "BatteryUsage", 0l);
		// Logs the click, then opens PowerConsumption through an explicit intent.
		Intent powerConsumptionIntent = new Intent(
				activity.getBaseContext(), PowerConsumption.class);
		activity.startActivity(powerConsumptionIntent);
		
	}
	
}
