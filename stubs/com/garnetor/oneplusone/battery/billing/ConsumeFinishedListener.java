/*
 * Stand-in listener type of the in-app billing helper (see BillingHelper): the setup result.
 */
package com.garnetor.oneplusone.battery.billing;

public interface ConsumeFinishedListener {
	void onConsumeFinished(BillingResult result);
}
