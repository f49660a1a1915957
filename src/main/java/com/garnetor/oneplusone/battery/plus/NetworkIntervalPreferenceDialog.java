/*
 * A preference dialog with one slider for the network refresh interval, stored 1-based under
 * intervalKey while the slider runs 0-based. When confirmed, it saves the value and then sends one
 * analytics event for each of eight settings, read back from shared preferences. Among them are
 * the debug hour and interval values set by MyPreferenceDialog, reported with the same defaults.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

public class NetworkIntervalPreferenceDialog extends DialogPreference {
	
	private String intervalKey;
	
	/**
	 * These keys are used only to report settings to analytics; this dialog never edits them.
	 */
	private String chargingOnlyKey;
	private String notifyKey;
	private String wakeKey;
	
	private String debugKey;
	private String startHourKey;
	private String endHourKey;
	private String retryKey;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	TextView intervalText;
	private SeekBar intervalSeekBar;
	private boolean changed = false;
	
	public NetworkIntervalPreferenceDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		intervalKey = getContext().getResources().getString(R.string.interval_key);
		
		setPersistent(true);
		
		setDialogLayoutResource(R.layout.network_interval_dialog);
		
		// The tracker gets its context at construction so getTracker works in onDialogClosed.
		EasyTracker.getInstance().setContext(context);
		
		chargingOnlyKey = context.getResources().getString(R.string.chkboxKey);
		notifyKey = context.getResources().getString(R.string.startWidgetKey);
		wakeKey = context.getResources().getString(R.string.wakeLockKey);
		debugKey = context.getResources().getString(R.string.debugKey);
		startHourKey = context.getResources().getString(R.string.pref_debug_starthour_key);
		endHourKey = context.getResources().getString(R.string.pref_debug_endhour_key);
		retryKey = context.getResources().getString(R.string.pref_debug_interval_key);
		
	}
		
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		prefsEditor = prefs.edit();
		
		intervalText = (TextView) view.findViewById(R.id.intervalText);
		intervalSeekBar = (SeekBar) view.findViewById(R.id.intervalSeekBar);
		// A stored 20, which is also the default, puts the slider at 19 and the label at "20". A
		// stored value of 0 would give progress -1.
		intervalSeekBar.setProgress(prefs.getInt(intervalKey, 20) - 1);
		intervalText.setText(String.valueOf(intervalSeekBar.getProgress() + 1)
				+ " " + getContext().getResources().getString(R.string.statusTextIntervalUnits));
		intervalSeekBar.setOnSeekBarChangeListener(new NetworkIntervalSeekListener(this));
		
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
		if (positiveResult) {
			// Reverses the offset from binding, so progress 19 is saved as 20.
			prefsEditor.putInt(intervalKey, (intervalSeekBar.getProgress() + 1));
			prefsEditor.commit();
			
			// The read-back happens after commit, so the interval event carries the value just
			// saved. The other events use defaults that match those in MyPreferenceDialog and in
			// this file's binding: 23, 8 and 0 for the hours and retry interval, false, true, true
			// and false for the four flags.
			Tracker tracker = EasyTracker.getTracker();
			tracker.sendEvent("Settings", intervalKey, String.valueOf(prefs.getInt(intervalKey, 20)), 0L);
			tracker.sendEvent("Settings", chargingOnlyKey, String.valueOf(prefs.getBoolean(chargingOnlyKey, false)), 0L);
			tracker.sendEvent("Settings", notifyKey, String.valueOf(prefs.getBoolean(notifyKey, true)), 0L);
			tracker.sendEvent("Settings", wakeKey, String.valueOf(prefs.getBoolean(wakeKey, true)), 0L);
			tracker.sendEvent("Settings", debugKey, String.valueOf(prefs.getBoolean(debugKey, false)), 0L);
			tracker.sendEvent("Settings", startHourKey, String.valueOf(prefs.getInt(startHourKey, 23)), 0L);
			tracker.sendEvent("Settings", endHourKey, String.valueOf(prefs.getInt(endHourKey, 8)), 0L);
			tracker.sendEvent("Settings", retryKey, String.valueOf(prefs.getInt(retryKey, 0)), 0L);
			
		}
		
		// Called whether or not the dialog was confirmed.
		notifyChanged();
		
	}

}
