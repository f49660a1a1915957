/*
 * Runs one quick action named by the "launcher" string extra and then finishes. "brightness"
 * lowers the system brightness to at most a limit taken from the extras and switches to manual
 * mode. "wifi" and "bt" flip the current radio state, and "gps" opens the location settings
 * screen. Any other value only gets logged. A failed Bluetooth change shows a white, centred toast
 * with black text.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ExtrasHandler extends Activity{
	private String tag = "ExtrasHandler";
	private boolean debugEnabled = true;
	private Toast toast;
	/**
	 * Starts at 10 but is replaced with the "brightness" extra, or 64 when that extra is absent,
	 * before it is ever used.
	 */
	private int brightnessLimit=10;
	
	/**
	 * Returns the system brightness setting, falling back to 128 when it is unset, and logs the
	 * value at warn level.
	 */
	private int readScreenBrightness() {
		/* Getting Brightness */
		Context context = this.getApplicationContext();
		int screenBrightnessValue = Settings.System.getInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, 128);
		Log.w(tag,"Brightness:"+screenBrightnessValue);
		return screenBrightnessValue;
	}
	
	/**
	 * Change the current Bluetooth state.
	 * 
	 * @param enabled
	 *            true: enable Bluetooth interface, false: disable Bluetooth interface
	 * @return true: the supplied state has been set, and false: there was a problem
	 */
	private static boolean setBluetoothEnabled(boolean enabled) {

		// getDefaultAdapter returns null on devices without Bluetooth, and that is the only case
		// in which this method returns false.
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth == null) {
			// no Bluetooth adapter
			return false;

		} else {
			// change Bluetooth state
			if (enabled) {
				// enable and disable only start the change. The true returned below means a
				// request was made, not that the radio has already switched.
				bluetooth.enable();
			} else {
				bluetooth.disable();
			}
			// able to change state
			return true;
		}
	}
	private void setWifiEnabled(boolean enabled) {
		Context context = getApplicationContext();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(enabled);
		// After switching Wi-Fi, asks to enable network id 1 without disabling the others.
		wifi.enableNetwork(1, false);
	}
	
	@Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
		super.onCreate(savedInstanceState);
		// A blank toast, so the first cancel() in each branch has an object to act on.
		toast=new Toast(this);
		Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	String launcher = extras.getString("launcher");
	    	this.getIntent().removeExtra("launcher");
	    	// Replacing the extra with an empty string means a later read of this intent's
	    	// launcher gets a value that matches no branch.
	    	this.getIntent().putExtra("launcher","");
	    	// Whenever extras are present they must carry a "launcher" string, because launcher is
	    	// used unchecked from here on.
	    	Log.e(tag,launcher);
	    	if (launcher.equals ("brightness")){
	    		toast.cancel();
	    		toast=Toast.makeText(this, this.getResources().getString(R.string.click_to_cancel), Toast.LENGTH_LONG);
	    	    View view = toast.getView();
	    	    view.setBackgroundColor(Color.WHITE);
	    	    TextView text = (TextView) view.findViewById(android.R.id.message);
	    	    text.setTextColor(Color.BLACK);
	    	    text.setTextSize(15);
	    	    toast.setGravity(Gravity.CENTER, 0, 0);
	    	    toast.show();
	    	    brightnessLimit=extras.getInt("brightness",64);
	    	    // Takes the smaller of the current brightness and the limit. With brightness 200
	    	    // and a limit of 64 it writes 64; with brightness 40 it writes 40, so this branch
	    	    // never raises the level.
	    	    int brightnessValue = readScreenBrightness() > brightnessLimit ? brightnessLimit : readScreenBrightness();
	    	    // Manual mode, so automatic brightness does not override the level written next.
	    	    Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	    	    Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
	    	    finish();
	    	  }
	    	else if (launcher.equals ("wifi")){
	    		Context context = getApplicationContext();
	    		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    		// Wi-Fi is toggled: on goes off and off goes on.
	    		if (wifi.isWifiEnabled()) {
	    			setWifiEnabled(false);
	    		} else {
	    			setWifiEnabled(true);
	    		}
	    	}
	    	else if (launcher.equals ("gps")){
	    		// Opens the system location settings rather than changing the location state
	    		// itself.
	    		Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    		startActivity(intent1);
	    	}
	    	else if (launcher.equals ("bt")){
	    		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
	    		// With no adapter the state counts as off. The else branch then calls
	    		// setBluetoothEnabled(true), which returns false and shows the no-Bluetooth toast.
	    		boolean bluetoothState = bluetooth == null ? false : bluetooth.isEnabled() ? true : false;
	    		if (bluetoothState) {
	    			// When an adapter is present, setBluetoothEnabled returns true, so this toast
	    			// only appears if its own adapter lookup comes back null.
	    			if(!setBluetoothEnabled(false)){
	    				toast.cancel();
	    				toast=Toast.makeText(getBaseContext(), this.getResources().getString(R.string.no_bluetooth), Toast.LENGTH_SHORT);
	    			    View view = toast.getView();
	    			    view.setBackgroundColor(Color.WHITE);
	    			    TextView text = (TextView) view.findViewById(android.R.id.message);
	    			    text.setTextColor(Color.BLACK);
	    			    text.setTextSize(15);
	    			    toast.setGravity(Gravity.CENTER, 0, 0);
	    			    toast.show();
	    			}
	    		} else {
	    			if(!setBluetoothEnabled(true)){
	    				toast.cancel();
	    				toast=Toast.makeText(getBaseContext(), this.getResources().getString(R.string.no_bluetooth), Toast.LENGTH_SHORT);
	    			    View view = toast.getView();
	    			    view.setBackgroundColor(Color.WHITE);
	    			    TextView text = (TextView) view.findViewById(android.R.id.message);
	    			    text.setTextColor(Color.BLACK);
	    			    text.setTextSize(15);
	    			    toast.setGravity(Gravity.CENTER, 0, 0);
	    			    toast.show();
	    			}	    			
	    		}

	    	}
			// debugEnabled is always true here, so the chosen launcher is always logged.
			if (debugEnabled) {
				Log.e(tag, "Extra (launcher):" + launcher);
			}
	    } else {
	    	if (debugEnabled) {
				Log.e(tag, "Extra empty !!");
			}
	    }
	    // Every path ends here, including the one with no extras; the brightness branch has
	    // already called finish once.
	    finish();
	  }
}
