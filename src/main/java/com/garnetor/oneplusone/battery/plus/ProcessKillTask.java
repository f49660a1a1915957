/*
 * Reloads the owner's list in the background, then shows a free RAM or traffic toast. onPreExecute
 * clears the entries on the UI thread, and doInBackground calls the owner's collect method for the
 * target. onPostExecute refreshes the entries and reads free memory. The target matches the
 * owner's trafficMode or processMode by equality; any other value collects nothing and shows no
 * toast.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class ProcessKillTask extends AsyncTask {

	private PowerConsumption owner;
	private String target = "";
	/**
	 * When true, the process toast is long and adds a delete prompt; for traffic, true suppresses
	 * the toast.
	 */
	private boolean displayPrompt = false;

	public ProcessKillTask(PowerConsumption owner, String target,
			boolean displayPrompt) {
		this.owner = owner;
		this.target = target;
		this.displayPrompt = displayPrompt;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Check current load target is traffic or process
		if (target.equals(owner.trafficMode)) {
			owner.collectTrafficStats();
		} else if (target.equals(owner.processMode)) {
			owner.collectProcessStats();
		}

		return null;

	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		owner.adapter.notifyDataSetChanged();

		owner.entries.clear();
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		owner.adapter.notifyDataSetChanged();

	}

	@Override
	protected final void onPostExecute(Object result) {
		owner.refreshEntries();

		// Refresh system free RAM
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) owner
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Bytes to whole megabytes by integer division: 1,610,612,736 bytes gives 1536 MB.
		long availableMegs = mi.availMem / 1048576L;

		// System free RAM Toast message
		if (target.equals(owner.processMode)) {
			// Toast message
			if (owner.toast != null) {
				// Only reached when owner.toast is already non-null, so with a null toast no
				// message appears; the old toast is cancelled before it is replaced.
				owner.toast.cancel();
				if (displayPrompt) {
					// Toast
					owner.toast = Toast.makeText(
							owner.getBaseContext(),
							"\n\n\n\n[ "
									+ owner.getResources().getString(
											R.string.toast_title_ram) + ": "
									+ availableMegs + " MB ]\n\n"
									+ owner.getResources().getString(
											R.string.toast_del_prompt),
							Toast.LENGTH_LONG);
				} else {
					// Toast
					owner.toast = Toast.makeText(
							owner.getBaseContext(),
							"\n\n\n\n[ "
									+ owner.getResources().getString(
											R.string.toast_title_ram) + ": "
									+ availableMegs + " MB ]\n",
							Toast.LENGTH_SHORT);
				}

				// Styles the toast's own view with the recycle background and black 15 size
				// message text, centred on screen.
				View view = owner.toast.getView();
				view.setBackgroundColor(0xFF4466AA);
				view.setBackgroundResource(R.drawable.recycle);

				TextView text = (TextView) view
						.findViewById(android.R.id.message);
				text.setTextColor(0xFF000000);
				text.setTextSize(15);
				owner.toast.setGravity(Gravity.CENTER, 0, 0);
				owner.toast.show();
			}
		}

		if (target.equals(owner.trafficMode)) {

			if (owner.toast != null) {
				owner.toast.cancel();

				// For traffic, the toast is built and shown only when displayPrompt is false.
				if (!displayPrompt) {
					// Toast
					owner.toast = Toast
							.makeText(owner.getBaseContext(),
									"\n\n\n\n"
											+ owner.getResources().getString(
													R.string.toast_traffic_msg),
									Toast.LENGTH_LONG);
					View view = owner.toast.getView();
					view.setBackgroundColor(0xFF4466AA);
					view.setBackgroundResource(R.drawable.recycle);
					TextView text = (TextView) view
							.findViewById(android.R.id.message);
					text.setTextColor(0xFF000000);
					text.setTextSize(15);
					owner.toast.setGravity(Gravity.CENTER, 0, 0);
					owner.toast.show();
				}
			}
		}

	}

}
