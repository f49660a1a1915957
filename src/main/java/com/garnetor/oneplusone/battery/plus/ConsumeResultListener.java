/*
 * When a consume succeeds and the activity still holds a billing object, it asks that object to
 * refresh through the activity's helper; otherwise it does nothing.
 */
package com.garnetor.oneplusone.battery.plus;

import com.garnetor.oneplusone.battery.billing.BillingResult;
import com.garnetor.oneplusone.battery.billing.ConsumeFinishedListener;

final class ConsumeResultListener implements ConsumeFinishedListener {

	private ActivityMain activity;

	ConsumeResultListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public final void onConsumeFinished(BillingResult result) {
		// if we were disposed of in the meantime, quit.
		if (result.isSuccess() && activity.billing != null) {
			activity.billing.refresh(activity.helper);
		}
	}

}
