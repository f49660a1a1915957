/*
 * Activity with no layout that performs one quick toggle named by its launcher extra, then
 * finishes. "brightness" toasts and caps system brightness, in manual mode, at the brightness
 * extra (64 if missing). "wifi" inverts the current Wi-Fi state, and "gps" opens the location
 * source settings screen. "bluetooth" inverts the default adapter's state, or toasts an
 * unsupported message when there is no adapter. Any other value, or no extras, only finishes.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToggleGpsHandler extends Activity {

	// Logging
	private String tag = "ToggleWifiHandler";
	private boolean flag = false;

	// Toast Msg
	private Toast toast;

	/**
	 * Overwritten by the brightness extra before its first read.
	 */
	private int brightnessLimit = 10;
	
	// Internal screen brightness query
	private int getScreenBrightness() {
		int brightness_value = 128;
		// Returns 128 when the setting is missing and logs the value as a warning; the brightness
		// branch may call it twice.
		brightness_value = Settings.System.getInt(getApplicationContext()
				.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);

		Log.w(tag, "Brightness:"+(brightness_value));
		// Return screen brightness row
		return brightness_value;
	}

	// Bluetooth toggle
	private static boolean setBluetoothEnabled(boolean enabled) {
		// Returns false when the device has no adapter, else true after asking the adapter to
		// enable or disable.
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth == null) {
			// Device does not support Bluetooth
			return false;
		} else {
			if (enabled) {
				bluetooth.enable();
			} else {
				bluetooth.disable();
			}
			return true;
		}
	}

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

		// Created empty so the cancel calls below never run on a null toast.
		toast = new Toast(ToggleGpsHandler.this);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Launcher value
			String launcher_value = extras.getString("launcher");

			// Clear the launcher extra so the intent is not handled again
			getIntent().removeExtra("launcher");
			getIntent().putExtra("launcher", "");

			Log.e(tag, launcher_value);
			if (launcher_value.equals("brightness")) {
				toast.cancel();
				toast = Toast.makeText(ToggleGpsHandler.this,
						getResources().getString(R.string.brightness_label),
						Toast.LENGTH_LONG);
				View view = toast.getView();
				view.setBackgroundColor(0xFFFFFFFF);
				TextView text = (TextView) view.findViewById(android.R.id.message);
				text.setTextColor(0xFF000000);
				text.setTextSize(15);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				int light;
				brightnessLimit = extras.getInt("brightness", 64);

				// Keeps the smaller value: current 180 with limit 64 gives 64, and current 30
				// stays 30, so the screen never gets brighter.
				light = ((getScreenBrightness() > brightnessLimit) ? brightnessLimit
						: getScreenBrightness());
				// change to manual brightness control mode
				Settings.System.putInt(getApplicationContext()
						.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				// set the light
				Settings.System.putInt(getApplicationContext()
						.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
						light);


				finish();
			} else if (launcher_value.equals("wifi")) {
				// Wifi Control
				WifiManager wifiManager = (WifiManager) getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
				// toggle Wifi based on actual status
				if (wifiManager.isWifiEnabled()) {
					setWifiEnabled(false);
				} else {
					setWifiEnabled(true);
				}
			} else if (launcher_value.equals("gps")) {

				// GPS control
				Intent intent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Only opens the settings screen; the user changes location there, and this
				// activity finishes regardless.
				startActivity(intent);
			}

			else if (launcher_value.equals("bluetooth")) {
				// Bluetooth control
				BluetoothAdapter bluetooth = BluetoothAdapter
						.getDefaultAdapter();

				// True only with an adapter that is enabled. A missing adapter counts as off and
				// leads to the turn-on path, which then shows the unsupported toast.
				boolean current_status = false;

				if (bluetooth == null) {
					// Device does not support Bluetooth
					current_status = false;
				} else {
					if (!bluetooth.isEnabled()) {
						current_status = false;
					} else {
						current_status = true;
					}
				}

				if (current_status) {
					boolean setflag;
					// Bluetooth off action
					setflag = setBluetoothEnabled(false);
					if (!setflag) {
						toast.cancel();
						toast = Toast.makeText(getBaseContext(),
								getResources().getString(R.string.unsupported_label),
								Toast.LENGTH_SHORT);

						// Set toast bg Color
						View view = toast.getView();
						view.setBackgroundColor(0xFFFFFFFF);
						TextView text = (TextView) view
								.findViewById(android.R.id.message);
						text.setTextColor(0xFF000000);
						text.setTextSize(15);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
				} else {
					// Bluetooth on action
					boolean setflag;
					setflag = setBluetoothEnabled(true);
					// A missing adapter ends here, with the unsupported toast.
					if (!setflag) {
						toast.cancel();
						toast = Toast.makeText(getBaseContext(),
								getResources().getString(R.string.unsupported_label),
								Toast.LENGTH_SHORT);

						// Set toast bg Color
						View view = toast.getView();
						view.setBackgroundColor(0xFFFFFFFF);
						TextView text = (TextView) view
								.findViewById(android.R.id.message);
						text.setTextColor(0xFF000000);
						text.setTextSize(15);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
				}
			}
		}

		// Reached for every launcher value and when extras are null.
		finish();

	}

}
