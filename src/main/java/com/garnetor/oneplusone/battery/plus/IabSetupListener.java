/*
 * Handles the end of billing setup for DebugActivity. On failure it clears the activity's
 * licenseHelper and shows an alert only in debug mode. On success it asks licenseHelper to refresh
 * with an InventoryQueryListener, so the inventory query follows setup. Both success steps are
 * skipped if licenseHelper is already null.
 */
package com.garnetor.oneplusone.battery.plus;

import android.util.Log;

import com.garnetor.oneplusone.battery.billing.BillingResult;
import com.garnetor.oneplusone.battery.billing.ConsumeFinishedListener;

final class IabSetupListener implements ConsumeFinishedListener
{
  private DebugActivity activity;

  IabSetupListener(DebugActivity debugAct)
  {
    this.activity = debugAct;
  }

  @Override
  public final void onConsumeFinished(BillingResult billing)
  {
	if (DebugActivity.isDebugEnabled(this.activity)) {
	  Log.d(this.activity.logTag, "Setup finished.");
	}
	if (!billing.isSuccess())
    {
	  if (DebugActivity.isDebugEnabled(this.activity)) {
		this.activity.showAlert("Problem setting up in-app billing: " + billing);
	  }
      this.activity.licenseHelper = null;
	  return;
	}

	if (this.activity.licenseHelper != null && DebugActivity.isDebugEnabled(this.activity)) {
	    Log.d(this.activity.logTag, "Setup successful. Querying inventory.");
	}
	if (this.activity.licenseHelper != null) {
	    this.activity.licenseHelper.refresh(new InventoryQueryListener(this.activity));
	}
  }
}
