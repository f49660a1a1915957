/*
 * Robolectric tests for SettingsActivity's preferences and for where their saved values are
 * stored. open clicks a list position and returns the newest AlertDialog. The test then moves that
 * dialog's seek bars, closes it with close, and reads the default SharedPreferences under keys
 * taken from string resources. One test also opens the screen from the dashboard's settings
 * button. Another checks that ToggleBrightnessHandler uses the brightness limit saved here.
 */
package com.garnetor.oneplusone.battery.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;
	private SharedPreferences prefs;
	private SettingsActivity settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// These are the default preferences, the same store the activity writes to.
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private AlertDialog open(int position) {
		ListView list = settings.getListView();
		// The list position follows the preference order: 0 is idle minutes, 1 keeps Wi-Fi, 5 is
		// quiet hours, 6 is the brightness limit and 7 is history lifecycle.
		list.performItemClick(null, position, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void close(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling after the click lets posted dialog work finish before the preferences are read.
		ShadowLooper.idleMainLooper();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static SeekBar bar(AlertDialog dialog, int id) {
		return (SeekBar) dialog.findViewById(id);
	}

	@Test
	public void settingsButtonOpensTheScreenOnceTheLicenceIsSet() {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		// With this boolean set to true, the settings button starts SettingsActivity.
		prefs.edit().putBoolean("20140401", true).commit();
		dashboard.findViewById(R.id.settings_button).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
		// The screen holds eight preferences, and the first is titled with the idle-minutes
		// string.
		assertEquals(8, screen.getPreferenceScreen().getPreferenceCount());
		assertEquals(app.getString(R.string.title_idle_minutes), screen.getPreferenceScreen().getPreference(0).getTitle());
	}

	@Test
	public void idleMinutesOpenOnTheDefaultAndSaveOnlyOnOkUnderTheServiceKey() {
		AlertDialog dialog = open(0);
		// The bar position is the number of minutes minus one: default 20 shows at progress 19,
		// and progress 4 shows and saves 5.
		assertEquals(19, bar(dialog, R.id.intervalSeekBar).getProgress());
		assertEquals("20 minutes", text(dialog, R.id.intervalText));
		bar(dialog, R.id.intervalSeekBar).setProgress(4);
		assertEquals("5 minutes", text(dialog, R.id.intervalText));
		close(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Cancel writes nothing, so the lookup falls back to its default of 20.
		assertEquals(20, prefs.getInt(app.getString(R.string.pref_threshold), 20));

		dialog = open(0);
		bar(dialog, R.id.intervalSeekBar).setProgress(4);
		close(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(5, prefs.getInt(app.getString(R.string.pref_threshold), 20));
		// Reopening starts from the saved value: 5 minutes puts the bar back at 4.
		assertEquals(4, bar(open(0), R.id.intervalSeekBar).getProgress());
	}

	@Test
	public void checkBoxesWriteTheServiceKeys() {
		// The audio check already reads true before any click is made.
		assertTrue(prefs.getBoolean(app.getString(R.string.pref_audio_check), false));
		Preference keepWifi = settings.getPreferenceScreen().getPreference(1);
		// Clicking position 1 turns the checkbox on and writes true under pref_keep_wifi. That is
		// also the preference's key, equal to chkboxKey.
		settings.getListView().performItemClick(null, 1, 0);
		assertTrue(prefs.getBoolean(app.getString(R.string.pref_keep_wifi), false));
		assertEquals(app.getString(R.string.chkboxKey), keepWifi.getKey());
	}

	@Test
	public void quietHoursOpenOnTheDefaultsAndSaveUnderTheServiceKeys() {
		AlertDialog dialog = open(5);
		// The defaults are 23:00 and 8:00, and interval progress 0 reads "1" with the
		// interval_desc unit.
		assertEquals("23:00", text(dialog, R.id.startHourText));
		assertEquals("8:00", text(dialog, R.id.endHourText));
		assertEquals("1 " + app.getString(R.string.interval_desc), text(dialog, R.id.intervalText));
		// The hour bars save the hour as set. The interval bar saves its raw progress, 2, while
		// its text reads "3" and switches to the set_interval_minutes unit.
		bar(dialog, R.id.startHourSeekBar).setProgress(22);
		bar(dialog, R.id.endHourSeekBar).setProgress(6);
		bar(dialog, R.id.intervalSeekBar).setProgress(2);
		assertEquals("22:00", text(dialog, R.id.startHourText));
		assertEquals("3 " + app.getString(R.string.set_interval_minutes), text(dialog, R.id.intervalText));
		close(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(22, prefs.getInt(app.getString(R.string.pref_quiet_start), 23));
		assertEquals(6, prefs.getInt(app.getString(R.string.pref_quiet_end), 8));
		assertEquals(2, prefs.getInt(app.getString(R.string.pref_quiet_minutes), 0));
	}

	@Test
	public void brightnessLimitSavedOnOkIsTheLimitTheHandlerCapsAt() {
		AlertDialog dialog = open(6);
		// The default limit shows as 64. The displayed value is the progress plus 10, so progress
		// 70 shows and saves 80.
		assertEquals("64", text(dialog, R.id.value));
		bar(dialog, R.id.seekBarId).setProgress(70);
		assertEquals("80", text(dialog, R.id.value));
		close(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(80, prefs.getInt(app.getString(R.string.pref_low_threshold), 64));

		ContentResolver resolver = app.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		// With the screen brightness at 200, creating the handler lowers it to the saved limit of
		// 80.
		Robolectric.buildActivity(ToggleBrightnessHandler.class, new Intent(app, ToggleBrightnessHandler.class).putExtra("launcher", "brightness")).create();
		assertEquals(80, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0));
	}

	@Test
	public void historyLifecycleKeepsOneToThreeDays() {
		AlertDialog dialog = open(7);
		// The default shows 1 day; progress 5 shows and saves 3.
		assertEquals("1 " + app.getString(R.string.set_histlifecycle_measure), text(dialog, R.id.value));
		bar(dialog, R.id.seekBarId).setProgress(5);
		assertEquals("3 " + app.getString(R.string.set_histlifecycle_measure), text(dialog, R.id.value));
		close(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(3, prefs.getInt(app.getString(R.string.key_hist_lifecycle), 1));
	}
}
