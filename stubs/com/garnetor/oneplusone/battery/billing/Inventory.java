/*
 * Stand-in for the purchase inventory of the in-app billing helper (see BillingHelper): the
 * stand-in store hands out an empty one.
 */
package com.garnetor.oneplusone.battery.billing;

import java.util.HashSet;
import java.util.Set;

public class Inventory {

	private final Set<String> skus = new HashSet<String>();

	public boolean hasPurchase(String sku) {
		return skus.contains(sku);
	}
}
