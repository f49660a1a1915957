/*
 * Long-press handler for the owner's list. When the list's tag equals processMode, it kills the
 * background processes of every listed package, clears the entries and starts a new
 * ProcessKillTask to reload them. It returns false in both paths, so the long click is never
 * reported as consumed.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.HashMap;

final class ProcessKillListener implements
		AdapterView.OnItemLongClickListener {

	private PowerConsumption owner;

	ProcessKillListener(PowerConsumption owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent, View view, final int position,
			final long id) {
		// Kill the listed running apps

		if (owner.toast != null) {
			owner.toast.cancel();
		}

		// Only when the list shows processes
		if (owner.listView.getTag().equals(owner.processMode)) {
			// Every entry's package is killed, not only the pressed one; position and id appear
			// only in the log line.
			for (int i = 0; i < owner.entries.size(); i++) {
				HashMap<String, Serializable> entry = owner.entries
						.get(i);
				ActivityManager am = (ActivityManager) owner.getSystemService(Context.ACTIVITY_SERVICE);
				am.killBackgroundProcesses((String) entry
						.get("package_name"));

				if (owner.isLoggingEnabled())
					Log.e(owner.logTag, "arg2="
							+ position
							+ ", arg3="
							+ id
							+ ", KILLING...pid="
							+ entry.get("pid")
							+ ", uid="
							+ entry.get("uid"));
			}
			owner.entries.clear();
			// The new task uses processMode with displayPrompt false, so any RAM toast it shows is
			// the short one without the delete prompt.
			owner.loadTask = new ProcessKillTask(owner,
					owner.processMode, false);
			owner.loadTask.execute();

			return false;
		}
		return false;
	}
}
