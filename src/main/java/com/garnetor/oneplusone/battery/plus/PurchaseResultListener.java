/*
 * Handles the end of a purchase flow when billing is still present. A failure stores the
 * "20140401" flag as false, and a purchase with SKU ad_remove_license stores it as true.
 */
package com.garnetor.oneplusone.battery.plus;

import android.util.Log;

import com.garnetor.oneplusone.battery.billing.BillingResult;
import com.garnetor.oneplusone.battery.billing.Purchase;
import com.garnetor.oneplusone.battery.billing.PurchaseFinishedListener;

final class PurchaseResultListener implements PurchaseFinishedListener {

	private ActivityMain activity;

	PurchaseResultListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
		if (activity.billing != null) {
			// Upgrade failed
			if (result.isFailure()) {
				activity.prefsEditor.putBoolean("20140401", false);
				activity.prefsEditor.commit();
			}

			// Upgrade success
			if ((purchase != null)&&(purchase.getSku().equals("ad_remove_license"))) {
				Log.d("ActivityMain", "Purchase successful.");

				// set this flag true
				activity.prefsEditor.putBoolean("20140401", true);
				activity.prefsEditor.commit();

			}
			// Runs after both checks, so the status is shown whether or not the flag changed.
			activity.showLicenseStatus();
		}

	}

}
