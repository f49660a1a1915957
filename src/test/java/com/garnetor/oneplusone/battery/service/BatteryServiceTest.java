/*
 * Runs BatteryService under Robolectric and checks what it does when broadcasts arrive and time
 * passes. The tests start the service the way the power-mode screen does, then send battery,
 * screen, location and Bluetooth broadcasts. Time moves only through ShadowLooper idle calls. The
 * tests then read back the notification views, widget broadcasts, history table rows, Wi-Fi and
 * master sync state, and fields on the service. startFromModeScreen keeps the service controller
 * in a field, so later steps in a test can re-run startCommand or destroy the same instance.
 */
package com.garnetor.oneplusone.battery.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garnetor.oneplusone.battery.plus.BatteryHistoryDbHelper;
import com.garnetor.oneplusone.battery.plus.DebugActivity;
import com.garnetor.oneplusone.battery.plus.MainWidget;
import com.garnetor.oneplusone.battery.plus.MainWidget4x2;
import com.garnetor.oneplusone.battery.plus.MainWidgetFull;
import com.garnetor.oneplusone.battery.plus.PowerSavingModeDialog;
import com.garnetor.oneplusone.battery.plus.R;
import com.garnetor.oneplusone.battery.plus.ToggleBrightnessHandler;
import com.garnetor.oneplusone.battery.plus.ToggleBtHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

	private Application app;
	private SharedPreferences prefs;
	private WifiManager wifi;
	private NotificationManager notifications;
	/**
	 * Set only by startFromModeScreen, so it is null in tests that never call it.
	 */
	private ServiceController<BatteryService> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Picks the mode on the power-mode screen and starts the service it asks for. Android creates
	 * the service, runs its start command, and only then delivers the sticky battery broadcast to
	 * the receiver the service registered.
	 */
	private BatteryService startFromModeScreen(int mode) {
		// setup() drives the activity through create, start and resume, so the radio group is live
		// before check() fires its listener.
		PowerSavingModeDialog screen = Robolectric.buildActivity(PowerSavingModeDialog.class).setup().get();
		((RadioGroup) screen.findViewById(R.id.modegroup)).check(mode);
		// Checking a mode makes the screen start the service; the intent it sent is taken back
		// here and reused to build the controller, so the service sees the same extras.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(BatteryService.class.getName(), start.getComponent().getClassName());
		controller = Robolectric.buildService(BatteryService.class, start).create();
		// This reading (80%, discharging) is the first one the service sees; the widget test
		// expects LEVEL 80 from it.
		app.sendStickyBroadcast(batteryIntent(80, 3));
		controller.startCommand(0, 1);
		// Runs the queued broadcast deliveries so the receivers have handled the sticky reading
		// before the test goes on.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/**
	 * Scale is fixed at 100, so level is the percentage. Temperature is in tenths of a degree: 312
	 * shows as 31.2°C. Status 2 and 3 are the platform's charging and discharging codes.
	 */
	private static Intent batteryIntent(int level, int status) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
				.putExtra("status", status).putExtra("temperature", 312);
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Without idling, receivers run later and asserts would see the previous state.
		ShadowLooper.idleMainLooper();
	}

	private static void passMinutes(int minutes) {
		// Advances the clock and runs every delayed task that falls due within that span.
		ShadowLooper.idleMainLooper(minutes, TimeUnit.MINUTES);
	}

	private View notificationView() {
		// Notification 100 carries the battery readout; its RemoteViews are inflated into a
		// throwaway FrameLayout so the TextViews can be read.
		Notification notification = shadowOf(notifications).getNotification(100);
		return notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
	}

	private String notificationText(int id) {
		return ((TextView) notificationView().findViewById(id)).getText().toString();
	}

	private int historyRows() {
		// Opens its own helper on the same file name and schema version and closes it each call,
		// since a test polls this in a loop.
		SQLiteDatabase db = new BatteryHistoryDbHelper(app, "BatteryHistory.db", null, 2).getReadableDatabase();
		int rows = (int) android.database.DatabaseUtils.queryNumEntries(db, "BatteryHistory");
		db.close();
		return rows;
	}

	@Test
	public void powerModeScreenStoresTheChoiceHighlightsItAndStartsOrStopsTheService() {
		PowerSavingModeDialog screen = Robolectric.buildActivity(PowerSavingModeDialog.class).setup().get();
		RadioGroup group = (RadioGroup) screen.findViewById(R.id.modegroup);
		// With no stored choice the screen shows the general mode.
		assertEquals(R.id.modegeneral, group.getCheckedRadioButtonId());

		group.check(R.id.modesuper);
		// The choice is stored as the checked button's view id under pref_theme, which is why a
		// new screen can restore it.
		assertEquals(R.id.modesuper, prefs.getInt(app.getString(R.string.pref_theme), 0));
		assertEquals(R.drawable.backgroundprofilefocus, shadowOf(screen.findViewById(R.id.modesuper).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.backgroundprofile, shadowOf(screen.findViewById(R.id.modegeneral).getBackground()).getCreatedFromResId());
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		group.check(R.id.modedisabled);
		// Choosing disabled stops the service instead of starting it.
		assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		screen.finish();
		screen = Robolectric.buildActivity(PowerSavingModeDialog.class).setup().get();
		assertEquals(R.id.modedisabled, ((RadioGroup) screen.findViewById(R.id.modegroup)).getCheckedRadioButtonId());
	}

	@Test
	public void notificationShowsChargingThenDischargingWithAnEstimate() {
		startFromModeScreen(R.id.modegeneral);
		send(batteryIntent(50, 2));
		// Moving to charging resets the change counter: +0%.
		assertEquals("+0% charging", notificationText(R.id.readout_info));
		assertEquals("Temperature:31.2°C", notificationText(R.id.readout_temperature));
		// The icon is picked by offset from battery_0, so 50% maps to battery_0 + 50.
		assertEquals(R.drawable.battery_0 + 50, shadowOf(notifications).getNotification(100).icon);

		send(batteryIntent(50, 3));
		assertEquals("-0% discharging 0m", notificationText(R.id.readout_info));
		// Right after switching to discharging there is nothing to estimate from, so the field
		// holds a single space.
		assertEquals(" ", notificationText(R.id.readout_remaining_time));

		passMinutes(30);
		send(batteryIntent(44, 3));
		assertEquals("-6% discharging 30m", notificationText(R.id.readout_info));
		// Trace: 6% lost in 30 minutes, with 44% left, gives 44 / 6 × 30 = 220 minutes = 3h40m.
		assertEquals("3h40m", notificationText(R.id.readout_remaining_time));
		assertEquals("1.30x", notificationText(R.id.readout_usage_rate));
	}

	@Test
	public void estimateNeedsFivePointsOrTwentyMinutes() {
		startFromModeScreen(R.id.modegeneral);
		send(batteryIntent(60, 2));
		send(batteryIntent(60, 3));
		passMinutes(10);
		send(batteryIntent(56, 3));
		// After 10 minutes and one drop the estimate is still blank.
		assertEquals(" ", notificationText(R.id.readout_remaining_time));
		send(batteryIntent(55, 3));
		// Trace: one more reading makes it appear; 5% lost in 10 minutes with 55% left gives 55 /
		// 5 × 10 = 110 minutes = 1h50m.
		assertEquals("1h50m", notificationText(R.id.readout_remaining_time));

		send(batteryIntent(56, 3));
		passMinutes(11);
		send(batteryIntent(56, 3));
		// Trace: 21 minutes after the 60% reading, 4% is lost; with 56% left that gives 56 / 4 ×
		// 21 = 294 minutes = 4h54m.
		assertEquals("4h54m", notificationText(R.id.readout_remaining_time));
	}

	@Test
	public void eachWidgetGetsTheServiceUpdateAndTheStop() {
		startFromModeScreen(R.id.modegeneral);
		List<String> updated = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// The extra defaults to true here, so intents that lack SERVICE_STOPPED are skipped
			// along with stop notices.
			if (MainWidget.updateAction.equals(intent.getAction()) && !intent.getBooleanExtra("SERVICE_STOPPED", true)) {
				assertEquals(80, intent.getIntExtra("LEVEL", 0));
				updated.add(intent.getComponent().getClassName());
			}
		}
		assertTrue(updated.contains(MainWidget.class.getName()));
		assertTrue(updated.contains(MainWidget4x2.class.getName()));
		assertTrue(updated.contains(MainWidgetFull.class.getName()));

		shadowOf(app).clearBroadcastIntents();
		controller.destroy();
		ShadowLooper.idleMainLooper();
		List<Intent> stops = shadowOf(app).getBroadcastIntents();
		// Clearing first means only broadcasts from destroy are counted: one per widget class,
		// three in all.
		assertEquals(3, stops.size());
		for (Intent intent : stops) {
			assertTrue(intent.getBooleanExtra("SERVICE_STOPPED", false));
		}
	}

	@Test
	public void writesAHistoryRowEveryMinuteThenEveryThreeAfterTenRows() {
		startFromModeScreen(R.id.modegeneral);
		assertEquals(0, historyRows());
		// 61 seconds is just past the first one-minute write.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals(1, historyRows());
		// Steps in 10-second slices so the clock stops soon after the eleventh row lands.
		while (historyRows() < 11) {
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		}
		passMinutes(2);
		// Trace: two minutes after the eleventh row nothing new is written, and by four minutes
		// the twelfth is. After ten rows the interval is longer than two minutes and no more than
		// four.
		assertEquals(11, historyRows());
		passMinutes(2);
		assertEquals(12, historyRows());
	}

	@Test
	public void superModeSwitchesWifiAndSyncOffAtScreenOffAndBackOnAtScreenOn() {
		wifi.setWifiEnabled(true);
		ContentResolver.setMasterSyncAutomatically(true);
		startFromModeScreen(R.id.modesuper);
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		assertFalse(wifi.isWifiEnabled());
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		// A second start command reaches the running instance before the screen comes back on.
		controller.startCommand(0, 2);
		ShadowLooper.idleMainLooper();
		send(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(wifi.isWifiEnabled());
		assertTrue(ContentResolver.getMasterSyncAutomatically());
	}

	@Test
	public void generalModeSwitchesOffWhenIdleAndWakesAfterTheSetMinutes() {
		wifi.setWifiEnabled(true);
		// Sets the general-mode off interval to 20 minutes.
		prefs.edit().putInt(app.getString(R.string.interval_key), 20).commit();
		startFromModeScreen(R.id.modegeneral);
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		passMinutes(1);
		assertFalse(wifi.isWifiEnabled());
		passMinutes(19);
		assertFalse(wifi.isWifiEnabled());
		// Trace: 1 + 19 minutes still off; within the next 90 seconds Wi-Fi is back on, so it
		// wakes about 20 minutes after going off.
		ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void quietHoursKeepTheNetworksOffLonger() {
		wifi.setWifiEnabled(true);
		int hour = new Date().getHours();
		// The debug quiet window starts at the current hour with a zero interval, so the
		// screen-off cycle runs inside it.
		prefs.edit().putBoolean(app.getString(R.string.debugKey), true)
				.putInt(app.getString(R.string.pref_debug_starthour_key), hour)
				.putInt(app.getString(R.string.pref_debug_endhour_key), hour + 1)
				.putInt(app.getString(R.string.pref_debug_interval_key), 0).commit();
		startFromModeScreen(R.id.modegeneral);
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		passMinutes(1);
		assertFalse(wifi.isWifiEnabled());
		passMinutes(21);
		assertFalse(wifi.isWifiEnabled());
		// Trace: still off at 1 + 21 = 22 minutes; on by 22 + 39.5 = 61.5 minutes, a longer wait
		// than the 20 minutes of the general-mode test.
		ShadowLooper.idleMainLooper(39 * 60 + 30, TimeUnit.SECONDS);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void quietHoursAcrossMidnightCountFromTheEveningTheyBegan() {
		BatteryService service = startFromModeScreen(R.id.modegeneral);
		Date now = new Date();
		// Sets the schedule fields directly, then calls the static poll, so each assert sees only
		// these values.
		service.widgetsEnabled = false;
		service.scheduleEnabled = true;
		service.quietMinutes = 0;
		service.defaultThreshold = 20;
		service.quietStartHour = now.getHours() + 1;
		service.quietEndHour = now.getHours() + 1;

		service.dayOfMonth = -1;
		BatteryService.pollNetworkState(service);
		// With dayOfMonth at -1 and a window starting next hour, the poll keeps the default
		// threshold of 20.
		assertEquals(20, service.currentMinutes);

		// Picks a day of the month that is never today's; the poll then yields 60.
		service.dayOfMonth = now.getDate() == 1 ? 2 : 1;
		BatteryService.pollNetworkState(service);
		assertEquals(60, service.currentMinutes);

		service.quietStartHour = now.getHours();
		service.quietEndHour = 0;
		BatteryService.pollNetworkState(service);
		// A window that starts this hour and ends at hour 0 also yields 60.
		assertEquals(60, service.currentMinutes);
	}

	@Test
	public void gpsAndBluetoothAlertsArePostedTapToTheirHandlerAndAreCancelled() {
		startFromModeScreen(R.id.modegeneral);
		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		send(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		Notification gps = shadowOf(notifications).getNotification(2);
		// The tap intent is read from the PendingIntent without sending it.
		Intent tap = shadowOf(gps.contentIntent).getSavedIntent();
		assertEquals("gps", tap.getStringExtra("launcher"));
		// Opening DebugActivity with the tap intent makes it start ToggleBtHandler and pass the
		// "gps" launcher extra through.
		Robolectric.buildActivity(DebugActivity.class, tap).setup();
		Intent handler = shadowOf(app).getNextStartedActivity();
		assertEquals(ToggleBtHandler.class.getName(), handler.getComponent().getClassName());
		assertEquals("gps", handler.getStringExtra("launcher"));

		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		send(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		// Turning the provider off cancels alert 2.
		assertNull(shadowOf(notifications).getNotification(2));

		BluetoothAdapter.getDefaultAdapter().enable();
		send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		// Bluetooth works the same way on alert 3, with launcher "bluetooth".
		assertEquals("bluetooth", shadowOf(shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent().getStringExtra("launcher"));
		BluetoothAdapter.getDefaultAdapter().disable();
		send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		assertNull(shadowOf(notifications).getNotification(3));
	}

	@Test
	public void noConnectionAndBrightnessAlertsFireOncePerScreenOn() {
		wifi.setWifiEnabled(true);
		// No active network while Wi-Fi is on, plus manual brightness at 200, sets up both alerts.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		startFromModeScreen(R.id.modegeneral);
		send(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		Intent tap = shadowOf(shadowOf(notifications).getNotification(5).contentIntent).getSavedIntent();
		assertEquals(ToggleBrightnessHandler.class.getName(), tap.getComponent().getClassName());
		// The brightness tap carries 64 for the handler to apply.
		assertEquals(64, tap.getIntExtra("brightness", 0));
		passMinutes(2);
		assertNotNull(shadowOf(notifications).getNotification(4));

		notifications.cancel(4);
		notifications.cancel(5);
		// Alerts the user cancelled are not posted again during the same screen-on.
		passMinutes(2);
		assertNull(shadowOf(notifications).getNotification(4));
		assertNull(shadowOf(notifications).getNotification(5));

		// A new screen-on posts both alerts again.
		send(new Intent(Intent.ACTION_SCREEN_ON));
		passMinutes(2);
		assertNotNull(shadowOf(notifications).getNotification(4));
		assertNotNull(shadowOf(notifications).getNotification(5));
	}
}
