package com.garnetor.oneplusone.battery.plus;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Flips Wi-Fi to the opposite of its current state. The button look is updated by
 * StateChangeReceiver when the state broadcast arrives, not here.
 */
final class WifiToggleClickListener implements View.OnClickListener {
	
	private DebugActivity activity;
	
	WifiToggleClickListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		EasyTracker.getTracker().sendEvent("Main", "Buttons", "Wifi", 0L);

		// Get status of WIFI
		WifiManager wifiManager = (WifiManager) activity
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager.isWifiEnabled()) {
			// If WIFI is working, stop it with WifiManager
			DebugActivity.toggleWifi(activity, false);
			
		} else {
			// If WIFI is disable, restart WIFI with WifiManager
			DebugActivity.toggleWifi(activity, true);

		}
		
	}
	
}
