/*
 * Runnable whose only work is to call finish() on the AdExitProcess it was given.
 */
package com.garnetor.oneplusone.battery.plus;

final class FinishRunnable implements Runnable {

	private AdExitProcess process;

	FinishRunnable(AdExitProcess process) {
		this.process = process;
	}

	@Override
	public final void run() {
		process.finish();
	}
}
