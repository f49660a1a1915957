package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

/**
 * Picks the power saving mode: disabled, general or super. PowerModeChangeListener stores the
 * choice and starts or stops BatteryService.
 */
public class PowerSavingModeDialog extends Activity {

	String logTag = "PowerSavingModeDialog";
	private boolean loggingEnabled = false;

	SharedPreferences.Editor editor;
	RadioGroup modeGroup;

	final boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_saving_mode);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		modeGroup = (RadioGroup) findViewById(R.id.modegroup);
		modeGroup.setOnCheckedChangeListener(new PowerModeChangeListener(this));
		modeGroup.check(prefs.getInt(getString(R.string.powermodekey), R.id.modegeneral));
	}
}
