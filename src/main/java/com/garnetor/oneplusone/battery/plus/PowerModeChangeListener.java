/*
 * Reacts to a change in the power saving mode radio group. It saves the checked button id to the
 * dialog's preferences, highlights the matching one of three mode views, and sends the choice as
 * an analytics event. It then starts or stops BatteryService. General and super modes make sure
 * the service is running, and any other checked id, disabled included, stops it. The listener
 * reads the dialog's editor, modeGroup, logTag and logging flag, so the dialog must set these
 * before the first change.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RadioGroup;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.garnetor.oneplusone.battery.service.BatteryService;

final class PowerModeChangeListener implements
		RadioGroup.OnCheckedChangeListener {

	private PowerSavingModeDialog dialog;

	PowerModeChangeListener(PowerSavingModeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current checked id rather than the checkedId argument and stores that
		// raw view id under the key from the powermodekey string.
		dialog.editor
				.putInt(dialog.getResources()
						.getString(R.string.powermodekey),
						dialog.modeGroup.getCheckedRadioButtonId());
		dialog.editor.commit();
		
		// The tracker is started for the dialog here and stopped after the switch, so every event
		// below is sent between the two calls.
		EasyTracker easyTracker = EasyTracker.getInstance();
		// active google real time statics.
		easyTracker.activityStart(dialog);
		
		// Each case gives the focus background to exactly one of the three mode views and the
		// plain background to the other two. It then sends one event with category Settings,
		// action Power Saving Mode and a mode label.
		switch (dialog.modeGroup.getCheckedRadioButtonId()) {
		case R.id.modegeneral:
			// Highlight the screen background
			dialog.findViewById(R.id.modedisabled).setBackgroundResource(
					R.drawable.backgroundprofile);
			dialog.findViewById(R.id.modegeneral).setBackgroundResource(
					R.drawable.backgroundprofilefocus);
			dialog.findViewById(R.id.modesuper).setBackgroundResource(
					R.drawable.backgroundprofile);
			// get a tracker
			Tracker myTrackergeneral = EasyTracker.getTracker();
			// Build and send an Event.
			myTrackergeneral.sendEvent("Settings", "Power Saving Mode",
					"General Mode", 0L);

			break;
		case R.id.modedisabled:
			// Highlight the screen background
			dialog.findViewById(R.id.modedisabled).setBackgroundResource(
					R.drawable.backgroundprofilefocus);
			dialog.findViewById(R.id.modegeneral).setBackgroundResource(
					R.drawable.backgroundprofile);
			dialog.findViewById(R.id.modesuper).setBackgroundResource(
					R.drawable.backgroundprofile);
			// get a tracker
			Tracker myTrackerdisabled = EasyTracker.getTracker();
			// Build and send an Event.
			myTrackerdisabled.sendEvent("Settings", "Power Saving Mode",
					"Disabled", 0L);

			break;
		case R.id.modesuper:
			// Highlight the screen background
			dialog.findViewById(R.id.modedisabled).setBackgroundResource(
					R.drawable.backgroundprofile);
			dialog.findViewById(R.id.modegeneral).setBackgroundResource(
					R.drawable.backgroundprofile);
			dialog.findViewById(R.id.modesuper).setBackgroundResource(
					R.drawable.backgroundprofilefocus);

			// get a tracker
			Tracker myTrackersuper = EasyTracker.getTracker();
			// Build and send an Event.
			myTrackersuper.sendEvent("Settings", "Power Saving Mode",
					"Super Mode", 0L);

			break;
		// An id outside the three modes changes no backgrounds and sends no event.
		default:
			break;
		}

		// Close google real time analysis service
		easyTracker.activityStop(dialog);

		// After power mode selected
		if (dialog.modeGroup.getCheckedRadioButtonId() == R.id.modegeneral
				|| dialog.modeGroup.getCheckedRadioButtonId() == R.id.modesuper) {
			
	        ActivityManager manager = (ActivityManager) dialog.getBaseContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Set only when a running service's class name equals BatteryService's full class
			// name.
			boolean serviceFound = false;
			// Integer.MAX_VALUE as the limit means every running service is checked; the loop
			// stops at the first match.
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if (dialog.isLoggingEnabled())
					Log.i(dialog.logTag,
							BatteryService.class.getName() + "<-->"
									+ service.service.getClassName());
				if (BatteryService.class.getName().equals(
						service.service.getClassName())) {
					serviceFound = true;
					if (dialog.isLoggingEnabled())
						Log.w(dialog.logTag, "Service found ! "
								+ BatteryService.class.getName() + "<-->"
								+ service.service.getClassName());
					break;
				}
			}

			// Starts the service through the application context only when no running instance was
			// found, so a repeated general or super choice sends no further start.
			if (!serviceFound) {
				// Start BatteryService
				Intent battery_service = new Intent(dialog.getBaseContext(),
						BatteryService.class);
				dialog.getApplicationContext().startService(battery_service);
				if (dialog.isLoggingEnabled())
					Log.w(dialog.logTag, "Service not found ! "
							+ BatteryService.class.getName());
			}
		} else {
			// Stop BatteryService
			Intent battery_service = new Intent(dialog.getBaseContext(),
					BatteryService.class);
			// Called whether or not the service is running.
			dialog.getApplicationContext().stopService(battery_service);

			if (dialog.isLoggingEnabled()) {
				Log.w(dialog.logTag, "Stop Service! "
						+ BatteryService.class.getName());
			}
		}
	}

}
