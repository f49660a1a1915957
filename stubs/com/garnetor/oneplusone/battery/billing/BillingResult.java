/*
 * Stand-in for the billing result of the in-app billing helper (see BillingHelper).
 */
package com.garnetor.oneplusone.battery.billing;

public class BillingResult {

	static final int OK = 0;
	static final int BILLING_UNAVAILABLE = 3;

	private final int response;
	private final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message + " (response " + response + ")";
	}
}
