package com.garnetor.oneplusone.battery.plus;

import android.widget.Toast;

import com.garnetor.oneplusone.battery.billing.BillingResult;
import com.garnetor.oneplusone.battery.billing.Inventory;
import com.garnetor.oneplusone.battery.billing.QueryInventoryListener;

final class InventoryResultListener implements QueryInventoryListener {

	private ActivityMain activity;

	InventoryResultListener(ActivityMain activity) {
		this.activity = activity;
	}


	@Override
	public final void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

		// Have we been disposed of in the meantime? If so, quit.
		if (activity.billing == null)
			return;

		// Is it a failure?
		if (result.isFailure()) {
			activity.showAlert("Failed to query inventory: " + result);
			return;
		}

		// check for the license purchase
		if (inventory.hasPurchase("ad_remove_license")) {
			// Upgrade success action
			Toast.makeText(activity.getApplicationContext(),
					activity.getString(R.string.upgrade_pro_success_msg), Toast.LENGTH_SHORT)
					.show();

			activity.prefsEditor.putBoolean("20140401", true);
			activity.prefsEditor.commit();
		} else {
			// Upgrade failed action
			// set this flag false
			activity.prefsEditor.putBoolean("20140401", false);
			activity.prefsEditor.commit();

		}
	}

}
