package com.garnetor.oneplusone.battery.plus;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen; each preference writes the value that BatteryService and the handlers read.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
