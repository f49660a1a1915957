/*
 * Handles the result of the billing inventory query and stores whether the ad removal license has
 * been bought as a boolean in the activity's shared preferences. A query that fails shows an alert
 * and returns early, so the stored flag keeps its previous value.
 */
package com.garnetor.oneplusone.battery.plus;

import android.util.Log;

import com.garnetor.oneplusone.battery.billing.BillingResult;
import com.garnetor.oneplusone.battery.billing.Inventory;
import com.garnetor.oneplusone.battery.billing.OnInventoryQueryFinishedListener;

final class InventoryQueryListener implements OnInventoryQueryFinishedListener {

	private DebugActivity activity = null;

	InventoryQueryListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInventoryQueryFinished(BillingResult result, Inventory inventory) {

		if (DebugActivity.isDebugMode(activity)) {
			Log.d(activity.logTag, "Query inventory finished.");
		}

		// Have we been disposed of in the meantime? If so, quit.
		if (activity.licenseHelper == null) {
			return;
		}

		// Is it a failure?
		if (result.isFailure()) {
			// Returning here leaves the stored flag untouched.
			activity.showAlert("Failed to query inventory: " + result);
			return;

		}

		if (DebugActivity.isDebugMode(activity)) {
			Log.d(activity.logTag, "Query inventory was successful.");
		}

		// Do we have the remove license?
		if (inventory.hasPurchase("ad_remove_license")) {
			activity.prefsEditor.putBoolean(
					"20140401", true);
			// commit writes the flag synchronously, so it is already saved when this callback
			// returns.
			activity.prefsEditor.commit();

		} else {
			
			activity.prefsEditor.putBoolean(
					"20140401", false);
			activity.prefsEditor.commit();
			
			Log.d(activity.logTag,
					"Initial inventory query finished; enabling main UI.");
		}

	}
}
