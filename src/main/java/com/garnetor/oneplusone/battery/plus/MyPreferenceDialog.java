/*
 * A preference dialog with three sliders for a start hour, an end hour and an interval, stored
 * under the debug hour and interval keys. onBindDialogView reads the stored values into the
 * sliders and attaches listeners; onDialogClosed writes the slider positions back only when the
 * dialog is confirmed. The prefs and editor fields are created during binding, so the dialog view
 * must be bound before it is closed.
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

public class MyPreferenceDialog extends DialogPreference {

	/**
	 * The key strings are read from resources in the constructor and are shared with
	 * NetworkIntervalPreferenceDialog, which reports the same values to analytics.
	 */
	private String startHourKey;
	private String endHourKey;
	private String intervalKey;

	/**
	 * Created in onBindDialogView; onDialogClosed writes through this editor and the seek-bar
	 * fields, so it relies on binding having run first.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	TextView startHourText;
	private SeekBar startHourSeekBar;

	TextView endHourText;
	private SeekBar endHourSeekBar;

	TextView intervalText;
	private SeekBar intervalSeekBar;

	/**
	 * The values the sliders were last moved to.
	 */
	private int startHour;
	private int endHour;
	private int interval;

	static void setStartHour(MyPreferenceDialog dialog, int hour) {
		dialog.startHour = hour;
	}

	static void setEndHour(MyPreferenceDialog dialog, int hour) {
		dialog.endHour = hour;
	}

	static void setInterval(MyPreferenceDialog dialog, int interval) {
		dialog.interval = interval;
	}

	
	public MyPreferenceDialog(Context context, AttributeSet attrs) {
		super(context, attrs);

		startHourKey = getContext().getResources().getString(R.string.pref_debug_starthour_key);
		endHourKey = getContext().getResources().getString(R.string.pref_debug_endhour_key);
		intervalKey = getContext().getResources().getString(R.string.pref_debug_interval_key);

		setPersistent(true);

		setDialogLayoutResource(R.layout.preference_dialog);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		prefsEditor = prefs.edit();

		startHourText = (TextView) view.findViewById(R.id.startHourText);
		startHourSeekBar = (SeekBar) view.findViewById(R.id.startHourSeekBar);
		// A missing value starts the bar at 23, shown as "23:00"; the hour is stored exactly as
		// the progress value.
		startHourSeekBar.setProgress(prefs.getInt(startHourKey, 23));
		startHourText.setText(String.valueOf(startHourSeekBar.getProgress()) + ":00");
		startHourSeekBar.setOnSeekBarChangeListener(new FirstHourSeekListener(this));

		endHourText = (TextView) view.findViewById(R.id.endHourText);
		endHourSeekBar = (SeekBar) view.findViewById(R.id.endHourSeekBar);
		// A missing value defaults to 8, shown as "8:00".
		endHourSeekBar.setProgress(prefs.getInt(endHourKey, 8));
		endHourText.setText(String.valueOf(endHourSeekBar.getProgress()) + ":00");
		endHourSeekBar.setOnSeekBarChangeListener(new SecondHourSeekListener(this));
		
		intervalText = (TextView) view.findViewById(R.id.intervalText);
		intervalSeekBar = (SeekBar) view.findViewById(R.id.intervalSeekBar);
		// The interval is stored 0-based but shown 1-based: a stored 0 displays as "1" followed by
		// the interval description.
		intervalSeekBar.setProgress(prefs.getInt(intervalKey, 0));
		intervalText.setText(String.valueOf(intervalSeekBar.getProgress() + 1)
				+ " " + getContext().getResources().getString(R.string.interval_desc));
		intervalSeekBar.setOnSeekBarChangeListener(new IntervalSeekListener(this));

	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// Cancelling discards slider moves. Confirming stores the raw progress values, so the
		// interval keeps its 0-based form.
		if (positiveResult) {
			prefsEditor.putInt(startHourKey, (startHourSeekBar.getProgress()));
			prefsEditor.putInt(endHourKey, (endHourSeekBar.getProgress()));
			prefsEditor.putInt(intervalKey, (intervalSeekBar.getProgress()));
			prefsEditor.commit();
		}

		// Called whether or not the dialog was confirmed.
		notifyChanged();
	}

}
