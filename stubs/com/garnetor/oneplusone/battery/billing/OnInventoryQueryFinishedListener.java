/*
 * Stand-in listener type of the in-app billing helper (see BillingHelper): an inventory query.
 */
package com.garnetor.oneplusone.battery.billing;

public interface OnInventoryQueryFinishedListener {
	void onInventoryQueryFinished(BillingResult result, Inventory inventory);
}
