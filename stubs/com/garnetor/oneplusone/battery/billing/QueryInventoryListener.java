/*
 * Stand-in listener type of the in-app billing helper (see BillingHelper): an inventory query.
 */
package com.garnetor.oneplusone.battery.billing;

public interface QueryInventoryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
