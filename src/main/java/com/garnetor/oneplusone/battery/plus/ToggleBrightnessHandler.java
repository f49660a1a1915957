/*
 * Activity with no layout. When its intent's launcher extra is "brightness", it shows a toast,
 * switches the system to manual brightness and caps the current brightness at a limit from default
 * shared preferences. The activity finishes in every case, so no extras or any other launcher
 * value leave nothing on screen.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToggleBrightnessHandler extends Activity {

	// Logging
	private String tag = "ToggleWifiHandler";
	private boolean flag = false;

	// Toast Msg
	private Toast toast;
	private SharedPreferences prefs;
	/**
	 * Cap used when the preference key is absent; replaced by the stored value on each brightness
	 * launch.
	 */
	private int defaultBrightness=64;

	// Internal screen brightness query
	private int getScreenBrightness() {
		int brightness_value = 128;
		// System brightness on its 0 to 255 scale, or 128 when the setting is not present.
		brightness_value = Settings.System.getInt(getApplicationContext()
				.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);

		// Return screen brightness row
		return brightness_value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		toast = new Toast(ToggleBrightnessHandler.this);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Launcher value
			String launcher_value = extras.getString("launcher");

			// Clear the launcher extra so the intent is not handled again
			getIntent().removeExtra("launcher");
			getIntent().putExtra("launcher", "");

			if (launcher_value.equals("brightness")) {
				int light;
				toast.cancel();
				toast = Toast.makeText(ToggleBrightnessHandler.this,
						getResources().getString(R.string.brightness_label),
						Toast.LENGTH_LONG);
				View view = toast.getView();
				view.setBackgroundColor(0xFFFFFFFF);
				TextView text = (TextView) view.findViewById(android.R.id.message);
				text.setTextColor(0xFF000000);
				text.setTextSize(15);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				
				// Brightness limit from the preferences
				String display_light = getApplicationContext().getResources()
						.getString(R.string.display_light_limit_key);
				prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				defaultBrightness = prefs.getInt(
						display_light, defaultBrightness);

				// Keeps the smaller value: current 200 with cap 64 gives 64, and current 40 stays
				// 40, so brightness is only ever lowered.
				light = ((getScreenBrightness() > defaultBrightness) ? defaultBrightness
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
			}
		}
		finish();

	}

}
