/*
 * Stand-in for the in-app billing helper of the store, which this build cannot reach. It answers
 * as a store where nothing was bought: setup succeeds, the inventory holds no purchase and every
 * purchase flow fails. Nothing in it can be switched to paid.
 */
package com.garnetor.oneplusone.battery.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class BillingHelper {

	private final Context context;
	private boolean debugLogging;

	public BillingHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	public void startSetup(ConsumeFinishedListener listener) {
		log("Billing setup for " + context.getPackageName());
		listener.onConsumeFinished(new BillingResult(BillingResult.OK, "Setup successful."));
	}

	public void refresh(QueryInventoryListener listener) {
		listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."), new Inventory());
	}

	public void refresh(OnInventoryQueryFinishedListener listener) {
		listener.onInventoryQueryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener) {
		log("Purchase of " + sku + " refused");
		listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Billing unavailable."), null);
	}

	private void log(String message) {
		if (debugLogging) {
			Log.d("BillingHelper", message);
		}
	}
}
