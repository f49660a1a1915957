package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.view.View;

import com.google.b.a.a.n;

final class PowerSavingModeClickListener implements View.OnClickListener {
	
	private DebugActivity activity;
	
	PowerSavingModeClickListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		n.b().a("Main", "Buttons", "PowerSavingMode", 0l);
		// PowerSavingModeDialog is started as an activity, so it must be declared as one in the
		// manifest.
		Intent i = new Intent(
				activity.getBaseContext(), PowerSavingModeDialog.class);
		activity.startActivity(i);
		
	}
	
}
