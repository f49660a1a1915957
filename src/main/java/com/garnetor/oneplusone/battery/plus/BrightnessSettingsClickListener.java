package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.b.a.a.n;

final class BrightnessSettingsClickListener implements View.OnClickListener {
	
	private DebugActivity activity;
	
	BrightnessSettingsClickListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		n.b().a("Main", "Buttons", "Brightness", 0l);
		// Brightness isn't changed here; the click only opens the system display settings.
		Intent brightnessSettingsIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
		activity.startActivity(brightnessSettingsIntent);
		
		
	}
	
}
