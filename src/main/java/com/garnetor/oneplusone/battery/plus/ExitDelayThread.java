/*
 * Background thread that waits about 1.5 seconds. It then dismisses the progress dialog, calls
 * ActivityMain.openDebugActivity and finishes the activity.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.ProgressDialog;
import android.content.Context;

final class ExitDelayThread extends Thread {

	private ActivityMain activity;
	private final ProgressDialog dialog;
	private final Context context;

	ExitDelayThread(ActivityMain activity, ProgressDialog dialog,
			Context context) {
		this.activity = activity;
		this.dialog = dialog;
		this.context = context;

	}

	@Override
	public final void run() {
		try {
			sleep(1500);

		} catch (Exception e) {
		} finally {
			// In finally, so the dialog closes and the switch still happens if the sleep throws.
			dialog.dismiss();

			// Open the dashboard
			ActivityMain.openDebugActivity(activity, context);

			// Close the activity
			activity.finish();

		}
	}
}
