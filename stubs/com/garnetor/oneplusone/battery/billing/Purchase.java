/*
 * Stand-in for a purchase of the in-app billing helper (see BillingHelper); the stand-in store
 * makes none.
 */
package com.garnetor.oneplusone.battery.billing;

public class Purchase {

	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
