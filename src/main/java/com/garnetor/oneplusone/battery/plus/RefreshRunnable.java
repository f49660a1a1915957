/*
 * Reloads the ad on the PowerConsumption screen each time it runs while that screen is not paused,
 * and always reposts itself 30 seconds later.
 */
package com.garnetor.oneplusone.battery.plus;

// Timer
final class RefreshRunnable implements Runnable {

	private PowerConsumption consumption;

	RefreshRunnable(PowerConsumption powerConsumption) {
		this.consumption = powerConsumption;
	}

	@Override
	public final void run() {
		if (consumption.adView != null && !consumption.paused)
			consumption.adView.loadAd(consumption.adRequest);
		// The repost happens even when the load is skipped, so the 30-second cycle keeps going
		// through pauses.
		consumption.handler.postDelayed(this, 30000); // 30 sec.
	}
}
