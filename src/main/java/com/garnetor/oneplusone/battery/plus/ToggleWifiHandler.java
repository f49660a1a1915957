package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Toast;

public class ToggleWifiHandler extends Activity {
	

	// Logging
	private String tag = "ToggleWifiHandler";
	private boolean flag = false;


	// Wi-Fi toggle
	private void setWifiEnabled(boolean enabled) {
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// set Wi-Fi on/off
		wifiManager.setWifiEnabled(enabled);
		// Disable auto saved checked networks connection
		wifiManager.enableNetwork(1, false);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		new Toast(ToggleWifiHandler.this);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Launcher value
			String launcher_value = extras.getString("launcher");

			// Clear the launcher extra so the intent is not handled again
			getIntent().removeExtra("launcher");
			getIntent().putExtra("launcher", "");

			if (launcher_value.equals("wifi")) {
				// Wifi Control
				WifiManager wifiManager = (WifiManager) getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
				// toggle Wifi based on actual status
				if (wifiManager.isWifiEnabled()) {
					setWifiEnabled(false);
				} else {
					setWifiEnabled(true);
				}
			}
		}

		finish();
		
	}


}
