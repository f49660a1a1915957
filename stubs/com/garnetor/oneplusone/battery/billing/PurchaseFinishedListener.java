/*
 * Stand-in listener type of the in-app billing helper (see BillingHelper): the same purchase
 * callback under its other name.
 */
package com.garnetor.oneplusone.battery.billing;

public interface PurchaseFinishedListener extends OnPurchaseFinishedListener {
}
