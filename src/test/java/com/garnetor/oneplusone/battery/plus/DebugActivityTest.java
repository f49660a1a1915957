package com.garnetor.oneplusone.battery.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garnetor.oneplusone.battery.billing.BillingResult;
import com.garnetor.oneplusone.battery.billing.Purchase;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		battery(57);
	}

	private void battery(int level) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
	}

	private void historyRows(int count) {
		SQLiteDatabase db = new BatteryHistoryDbHelper(app, "BatteryHistory.db", null, 2).getWritableDatabase();
		for (int i = 0; i < count; i++) {
			db.execSQL("INSERT INTO BatteryHistory (_DATETIME,_LEVEL,_CHARGING,_WIFI,_MOBILE,_SCREEN) VALUES ('10:" + (10 + i % 50) + " 12/16','" + (90 - i) + "','" + (i % 2) + "','1','0','1')");
		}
		db.close();
	}

	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void showsTheBatteryLevelAndRefreshReadsItAgain() {
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		assertEquals("Battery level:57%", dashboard.levelText.getText().toString());
		assertEquals(R.drawable.battery_icon_0 + 57, shadowOf(dashboard.batteryIcon.getDrawable()).getCreatedFromResId());

		battery(12);
		dashboard.findViewById(R.id.refresh_button).performClick();
		assertEquals("Battery level:12%", dashboard.levelText.getText().toString());
		assertEquals(R.drawable.battery_icon_0 + 12, shadowOf(dashboard.batteryIcon.getDrawable()).getCreatedFromResId());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.refresh_tip)));
	}

	@Test
	public void wifiAndBluetoothButtonsSwitchTheRadiosAndFollowTheirBroadcasts() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		assertEquals(0xFF888888, dashboard.wifiButton.getCurrentTextColor());

		dashboard.wifiButton.performClick();
		assertTrue(wifi.isWifiEnabled());
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		ShadowLooper.idleMainLooper();
		assertEquals(0xFF00FFFF, dashboard.wifiButton.getCurrentTextColor());

		boolean bluetoothWasOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
		dashboard.bluetoothButton.performClick();
		assertEquals(!bluetoothWasOn, BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(bluetoothWasOn ? 0xFF888888 : 0xFF00FFFF, dashboard.bluetoothButton.getCurrentTextColor());

		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(0xFF888888, dashboard.gpsButton.getCurrentTextColor());
	}

	@Test
	public void bluetoothWithoutAnAdapterShowsTheFailureToast() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		dashboard.bluetoothButton.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.no_bluetooth)));
	}

	@Test
	public void gpsAndBrightnessButtonsOpenTheSystemSettings() {
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		dashboard.gpsButton.performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
		dashboard.findViewById(R.id.brightness_button).performClick();
		assertEquals(Settings.ACTION_DISPLAY_SETTINGS, nextStarted().getAction());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chartDrawsTheHistoryRowsAndZooms() {
		historyRows(40);
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		assertEquals(39.0, dashboard.graphView.getViewportSize(), 0);

		Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		dashboard.graphView.layout(0, 0, 480, 320);
		dashboard.graphView.draw(new Canvas(bitmap));
		int drawn = 0;
		for (int x = 0; x < 480; x++) {
			drawn += bitmap.getPixel(x, 200) != 0 ? 1 : 0;
		}
		assertTrue(drawn > 100);

		touch(dashboard.scrollDownIcon);
		assertEquals(19.5, dashboard.graphView.getViewportSize(), 0);
		assertEquals(19.5, dashboard.graphView.getViewportStart(), 0);
		touch(dashboard.scrollDownIcon);
		assertEquals(19.5, dashboard.graphView.getViewportSize(), 0);
		touch(dashboard.scrollUpIcon);
		assertEquals(39.0, dashboard.graphView.getViewportSize(), 0);
		dashboard.graphView.draw(new Canvas(bitmap));
	}

	@Test
	public void emptyHistoryShowsTheHintInsteadOfZooming() {
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		assertEquals(0.0, dashboard.graphView.getViewportSize(), 0);
		String hint = app.getString(R.string.history_empty);
		touch(dashboard.scrollUpIcon);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(hint));
		assertEquals(0.0, dashboard.graphView.getViewportSize(), 0);
		ShadowToast.reset();
		dashboard.graphView.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(hint));
	}

	@Test
	public void navigationOpensUsageModeAndSettingsOnlyWithTheLicence() {
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		dashboard.toggleIcon.performClick();
		assertEquals(PowerConsumption.class.getName(), nextStarted().getComponent().getClassName());
		dashboard.modeIcon.performClick();
		assertEquals(PowerSavingModeDialog.class.getName(), nextStarted().getComponent().getClassName());

		dashboard.findViewById(R.id.settings_button).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(nextStarted());
		assertEquals(app.getString(R.string.upgrade_pro), shadowOf(dashboard).getOptionsMenu().getItem(0).getTitle());

		dashboard.prefsEditor.putBoolean("20140401", true).commit();
		dashboard.findViewById(R.id.settings_button).performClick();
		assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void purchaseThroughTheUnpaidStoreFailsAndAdsStay() {
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		dashboard.onOptionsItemSelected(shadowOf(dashboard).getOptionsMenu().getItem(0));
		assertFalse(dashboard.adRemoved);
		assertEquals(View.VISIBLE, dashboard.adView.getVisibility());
		assertFalse(dashboard.prefs.getBoolean("20140401", true));

		new PurchaseFinishedListener(dashboard).onPurchaseFinished(new BillingResult(0, "test purchase"), new Purchase("ad_remove_license"));
		assertEquals(View.GONE, dashboard.adView.getVisibility());
	}

	@Test
	public void backAsksUntilAnsweredThenShowsTheInterstitialAndExits() {
		ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
		DebugActivity dashboard = controller.get();
		dashboard.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(dashboard.prefs.getBoolean(app.getString(R.string.key_exit_dialog), false));
		assertTrue(dashboard.isFinishing());

		dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		dashboard.onBackPressed();
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertNotEquals(ask, ad);
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent exit = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		assertEquals(AdExitProcess.class.getName(), exit.getComponent().getClassName());
		assertFalse(dashboard.isFinishing());

		AdExitProcess exiting = Robolectric.buildActivity(AdExitProcess.class, exit).setup().get();
		assertTrue(((TextView) exiting.findViewById(1048577)).getText().toString().startsWith("Exiting " + app.getString(R.string.app_name)));
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertTrue(exiting.isFinishing());
		shadowOf(dashboard).receiveResult(exit, 0, null);
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void rateOpensTheStorePage() {
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		dashboard.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("id=com.garnetor.oneplusone.battery.plus"));
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void bannerReloadsEveryThirtySecondsAndReportsClicks() {
		DebugActivity dashboard = Robolectric.buildActivity(DebugActivity.class).setup().get();
		final int[] loads = { 0 };
		AdView banner = dashboard.adView;
		dashboard.adView = new AdView(dashboard, AdSize.BANNER, "test") {
			@Override
			public void loadAd(AdRequest request) {
				loads[0]++;
			}
		};
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(1, loads[0]);
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(2, loads[0]);

		banner.performClick();
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(ShadowLog.getLogsForTag("Analytics").size() - 1).msg.startsWith("Ad-Click/Main/"));
	}
}
