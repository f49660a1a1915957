/*
 * Robolectric tests for handler activities started with a "launcher" extra. launch runs only
 * create() and asserts that the activity is already finishing, so each handler must do its work
 * and finish inside onCreate. The tests check that Wi-Fi and Bluetooth flip on each launch and
 * that GPS opens the location settings. They also check that brightness is capped by a stored
 * limit or by an intent extra, and that a missing Bluetooth adapter produces a toast.
 */
package com.garnetor.oneplusone.battery.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToggleHandlersTest {

	private Application app;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
	}

	private <T extends Activity> T launch(Class<T> handler, String launcher) {
		// Only create() is run; no later lifecycle step takes place.
		T activity = Robolectric.buildActivity(handler, new Intent(app, handler).putExtra("launcher", launcher)).create().get();
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void wifiHandlerSwitchesWifi() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts enabled, so the first launch turns it off and the second turns it back on.
		wifi.setWifiEnabled(true);
		launch(ToggleWifiHandler.class, "wifi");
		assertFalse(wifi.isWifiEnabled());
		launch(ToggleWifiHandler.class, "wifi");
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void gpsHandlerOpensTheLocationSettings() {
		launch(ToggleGpsHandler.class, "gps");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void bluetoothHandlerSwitchesBluetooth() {
		// Bluetooth starts disabled, so the first launch enables it and the second disables it.
		BluetoothAdapter.getDefaultAdapter().disable();
		launch(ToggleBtHandler.class, "bluetooth");
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		launch(ToggleBtHandler.class, "bluetooth");
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void bluetoothHandlerWithoutAnAdapterSaysUnsupported() {
		// With Bluetooth marked unsupported, the handler gets no adapter and toasts
		// unsupported_label.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		launch(ToggleBtHandler.class, "bluetooth");
		assertEquals(app.getString(R.string.unsupported_label), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void brightnessHandlerCapsAtTheStoredLimitInManualMode() {
		// The stored limit is 80, with automatic mode and a brightness of 200. The handler lowers
		// brightness to 80 and switches the mode to manual.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(app.getString(R.string.display_light_limit_key), 80).commit();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		launch(ToggleBrightnessHandler.class, "brightness");
		assertEquals(80, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

		// A brightness of 40, already below the limit, is left unchanged.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 40);
		launch(ToggleBrightnessHandler.class, "brightness");
		assertEquals(40, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
	}

	@Test
	public void extrasHandlerCapsBrightnessAtTheExtraAndSwitchesBluetooth() {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		// ExtrasHandler caps brightness at the "brightness" extra, 50 here, rather than at a
		// stored limit.
		Intent brightness = new Intent(app, ExtrasHandler.class).putExtra("launcher", "brightness").putExtra("brightness", 50);
		assertTrue(Robolectric.buildActivity(ExtrasHandler.class, brightness).create().get().isFinishing());
		assertEquals(50, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));

		BluetoothAdapter.getDefaultAdapter().disable();
		// The launcher value "bt" makes ExtrasHandler turn Bluetooth on.
		launch(ExtrasHandler.class, "bt");
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}
}
