/*
 * Keeps the GPS, Bluetooth and Wi-Fi buttons of the main screen in step with system broadcasts. It
 * compares each intent's action with the location providers, Bluetooth state and Wi-Fi state
 * actions; GPS and Bluetooth states are read again from the activity, while the Wi-Fi state is
 * taken from the intent extra and stored in activity.wifiState. Buttons use cyan text with an "on"
 * background or grey text with an "off" background.
 */
package com.garnetor.oneplusone.battery.plus;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.util.Log;

final class StateChangeReceiver extends BroadcastReceiver {
	
	private DebugActivity activity;
	
	StateChangeReceiver(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// GPS state is read from the activity, not from the intent, since this broadcast only says
		// that providers changed.
		if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
			if (activity.isGpsEnabled()) {
				activity.gpsButton.setTextColor(0xFF00FFFF);
				activity.gpsButton
						.setBackgroundResource(R.drawable.btn_gps_on);
			} else {
				activity.gpsButton.setTextColor(0xFF888888);
				activity.gpsButton
						.setBackgroundResource(R.drawable.btn_gps_off);
			}
		} else if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			if(DebugActivity.isBluetoothEnabled(activity)) {
				activity.bluetoothButton.setTextColor(0xFF00FFFF);
				activity.bluetoothButton.setBackgroundResource(R.drawable.btn_bt_on);
			} else {
				activity.bluetoothButton.setTextColor(0xFF888888);
				activity.bluetoothButton.setBackgroundResource(R.drawable.btn_bt_off);

			}
		} else if(intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

			// WIFI_STATE_UNKNOWN is used when the extra is absent, which falls through to the
			// default case.
			activity.wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
			switch(activity.wifiState) {
			// The disabling and enabling states only log in debug mode; the button changes on the
			// final disabled or enabled state.
			case WifiManager.WIFI_STATE_DISABLING:
				if(DebugActivity.isDebugMode(activity)) {
					Log.e(activity.logTag, "--------------------------------");
					Log.e(activity.logTag, "       Wifi disabling.. (" + activity.wifiState + ")");
					Log.e(activity.logTag, "--------------------------------");
				}
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				if(DebugActivity.isDebugMode(activity)) {
					Log.e(activity.logTag, "--------------------------------");
					Log.e(activity.logTag, "       Wifi disabled !! (" + activity.wifiState + ")");
					Log.e(activity.logTag, "--------------------------------");
				}
				activity.wifiButton.setTextColor(0xFF888888);
				activity.wifiButton.setBackgroundResource(R.drawable.btn_wifi_off);
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				if(DebugActivity.isDebugMode(activity)) {
					Log.e(activity.logTag, "--------------------------------");
					Log.e(activity.logTag, "       Wifi enabling.. (" + activity.wifiState + ")");
					Log.e(activity.logTag, "--------------------------------");
				}
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				if(DebugActivity.isDebugMode(activity)) {
					Log.e(activity.logTag, "--------------------------------");
					Log.e(activity.logTag, "       Wifi enabled !! (" + activity.wifiState + ")");
					Log.e(activity.logTag, "--------------------------------");
				}
				activity.wifiButton.setTextColor(0xFF00FFFF);
				activity.wifiButton.setBackgroundResource(R.drawable.btn_wifi_on);
				break;
			// Unknown states leave both the button and its style unchanged.
			default:
				break;

			}
		}
		
	}
	
}
