/*
 * Updates the activity's adRemoved flag after a purchase attempt and then applies it through
 * toggleAdPreference. A failure clears the flag but does not return, and a purchase of the ad
 * removal license then sets it, so the license wins if both apply.
 */
package com.garnetor.oneplusone.battery.plus;

import android.util.Log;

import com.garnetor.oneplusone.battery.billing.BillingResult;
import com.garnetor.oneplusone.battery.billing.OnPurchaseFinishedListener;
import com.garnetor.oneplusone.battery.billing.Purchase;

final class PurchaseFinishedListener implements OnPurchaseFinishedListener {

	private DebugActivity activity = null;

	PurchaseFinishedListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, Purchase purchase) {
		// if we were disposed of in the meantime, quit.
		if (activity.licenseHelper == null) {
			return;
		}

		if (result.isFailure()) {
			if(DebugActivity.isDebugMode(activity))
				activity.showAlert("Error purchasing: " + result);
			activity.adRemoved = false;
			
		}
		
		if(purchase != null && purchase.getSku().equals("ad_remove_license")) {
			Log.d(activity.logTag, "Purchase successful.");
			// Remove ad.
			activity.adRemoved = true;
			
		}
		
		// Runs after either outcome, once the helper has been found still alive.
		activity.toggleAdPreference();

	}
}
