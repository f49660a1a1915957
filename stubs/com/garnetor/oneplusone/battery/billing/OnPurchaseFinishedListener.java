/*
 * Stand-in listener type of the in-app billing helper (see BillingHelper): a purchase flow.
 */
package com.garnetor.oneplusone.battery.billing;

public interface OnPurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
