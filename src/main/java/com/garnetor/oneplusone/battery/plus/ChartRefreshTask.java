package com.garnetor.oneplusone.battery.plus;

final class ChartRefreshTask implements Runnable {
	
	private DebugActivity activity;
	
	ChartRefreshTask(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void run() {
		// The banner is reloaded only when adView exists and back hasn't been pressed.
		if (activity.adView != null && !activity.backPressed)
			activity.adView.loadAd(activity.adRequest);
		
		// Reposts itself every 30000 ms on every run, so it repeats until removed from the
		// handler.
		activity.handler.postDelayed(this, 30000);
		
	}
	
}
