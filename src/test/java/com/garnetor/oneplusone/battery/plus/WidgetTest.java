/*
 * Tests three widget providers through Robolectric's ShadowAppWidgetManager. Widgets come from
 * createWidget, send delivers a broadcast and drains the main looper, and getViewFor returns the
 * RemoteViews as last applied. Before BatteryService runs, widgets show placeholder text.
 * startService creates the service, posts a sticky battery intent at level 42 with status 2 and
 * runs its start command. After that the widgets show the service's data, and clicks on their
 * views start handler activities or screens.
 */
package com.garnetor.oneplusone.battery.plus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetor.oneplusone.battery.service.BatteryService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The shadow is used to place widgets and read back their drawn views.
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Idling lets the receivers and any updates they post run before the widget is read.
		ShadowLooper.idleMainLooper();
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// This is the newest of all broadcasts the app has sent since the test began or since the
		// list was last cleared.
		return sent.get(sent.size() - 1);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static int image(View widget, int id) {
		// getCreatedFromResId gives the drawable's resource id, so it can be compared with
		// R.drawable constants.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private Intent startedBy(View widget, int id) {
		// The click fires the view's click intent, and getNextStartedActivity returns the intent
		// it started.
		widget.findViewById(id).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Starts BatteryService as Android does: create, start command, then the sticky battery state.
	 */
	private ServiceController<BatteryService> startService() {
		ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class).create();
		// Status 2 is BatteryManager.BATTERY_STATUS_CHARGING. Level 42 picks stat_sys_battery_42
		// and battery_percent_42.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("status", 2));
		// Start flags 0 and start id 1.
		service.startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		return service;
	}

	@Test
	public void mainWidgetWaitsAsksTheServiceAndDrawsItsData() {
		int id = widgets.createWidget(MainWidget.class, R.layout.main_widget);
		// An explicit intent with no action makes the widget draw the label followed by the
		// waiting text.
		send(new Intent(app, MainWidget.class));
		String waiting = app.getString(R.string.app_label) + "\n" + app.getString(R.string.waiting);
		assertEquals(waiting, text(widgets.getViewFor(id), R.id.txtMain));

		send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, MainWidget.class));
		// APPWIDGET_UPDATE makes the widget broadcast serviceUpdateAction to ask the service for
		// data.
		assertEquals(MainWidget.serviceUpdateAction, lastBroadcast().getAction());

		ServiceController<BatteryService> service = startService();
		View widget = widgets.getViewFor(id);
		assertEquals("+0% charging", text(widget, R.id.txtMain));
		assertEquals(app.getString(R.string.status_charging), text(widget, R.id.txtSub));
		assertEquals(R.drawable.stat_sys_battery_42, image(widget, R.id.imgBatchIcon));
		assertEquals(R.drawable.battery_bkgd_chg, image(widget, R.id.imgIcon_Batc));
		assertEquals(DebugActivity.class.getName(), startedBy(widget, R.id.widgetLayout).getComponent().getClassName());

		// Destroying the service returns the widget to its waiting text.
		service.destroy();
		ShadowLooper.idleMainLooper();
		assertEquals(waiting, text(widgets.getViewFor(id), R.id.txtMain));
	}

	@Test
	public void mainWidgetShowsTheUsageBand() {
		int id = widgets.createWidget(MainWidget.class, R.layout.main_widget);
		// Each ratio maps to the band at the same index: 0 none, 0.05 bad, 0.1 warn, 0.3 okay and
		// 0.5 good.
		float[] ratios = { 0f, 0.05f, 0.1f, 0.3f, 0.5f };
		int[] bands = { R.drawable.battery_bkgd_none, R.drawable.battery_bkgd_bad, R.drawable.battery_bkgd_warn, R.drawable.battery_bkgd_okay, R.drawable.battery_bkgd_good };
		for (int i = 0; i < ratios.length; i++) {
			send(new Intent(MainWidget.updateAction).setClass(app, MainWidget.class).putExtra("SERVICE_STOPPED", false).putExtra("USAGE_RATIO", ratios[i]));
			assertEquals(bands[i], image(widgets.getViewFor(id), R.id.imgIcon_Batc));
		}
	}

	@Test
	public void fourByTwoWidgetDrawsTheServiceDataAndItsTogglesStartTheHandlers() {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		int id = widgets.createWidget(MainWidget4x2.class, R.layout.main_widget_4x2);
		send(new Intent(app, MainWidget4x2.class));
		// Before the service has run, the Wi-Fi toggle opens DebugActivity instead of the Wi-Fi
		// handler.
		assertEquals(DebugActivity.class.getName(), startedBy(widgets.getViewFor(id), R.id.img_wifi).getComponent().getClassName());

		startService();
		View widget = widgets.getViewFor(id);
		assertEquals("+0% charging", text(widget, R.id.txtMain));
		assertEquals(R.drawable.wifi_mode_on_check, image(widget, R.id.img_wifi));
		Intent wifi = startedBy(widget, R.id.img_wifi);
		assertEquals(ToggleWifiHandler.class.getName(), wifi.getComponent().getClassName());
		assertEquals("wifi", wifi.getStringExtra("launcher"));
		assertEquals(ToggleGpsHandler.class.getName(), startedBy(widget, R.id.img_gps).getComponent().getClassName());
		assertEquals("bluetooth", startedBy(widget, R.id.img_bt).getStringExtra("launcher"));
		assertEquals("brightness", startedBy(widget, R.id.img_bright).getStringExtra("launcher"));
		assertEquals(PowerConsumption.class.getName(), startedBy(widget, R.id.img_power).getComponent().getClassName());
	}

	@Test
	public void fullWidgetDrawsTheServiceDataAndAsksTheServiceOnSystemUpdates() {
		int id = widgets.createWidget(MainWidgetFull.class, R.layout.widget_layout);
		send(new Intent(app, MainWidgetFull.class));
		assertEquals(app.getString(R.string.app_name) + "\n" + app.getString(R.string.widget_toggles), text(widgets.getViewFor(id), R.id.title));

		ServiceController<BatteryService> service = startService();
		View widget = widgets.getViewFor(id);
		assertEquals("+0% charging", text(widget, R.id.title));
		assertEquals(R.drawable.battery_percent_42, image(widget, R.id.widgetBg));
		assertEquals(R.drawable.battery_charging, image(widget, R.id.batteryLevel));
		assertEquals(ToggleBtHandler.class.getName(), startedBy(widget, R.id.btToggle).getComponent().getClassName());
		assertEquals(ToggleBrightnessHandler.class.getName(), startedBy(widget, R.id.brightnessToggle).getComponent().getClassName());
		assertEquals(PowerConsumption.class.getName(), startedBy(widget, R.id.apps).getComponent().getClassName());

		// Clearing first makes the indices below count only from this update.
		shadowOf(app).clearBroadcastIntents();
		send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, MainWidgetFull.class));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The second broadcast is the service update request, and the newest one is addressed to
		// MainWidgetFull; the title keeps the service data.
		assertEquals(MainWidget.serviceUpdateAction, sent.get(1).getAction());
		assertEquals(MainWidgetFull.class.getName(), sent.get(sent.size() - 1).getComponent().getClassName());
		assertEquals("+0% charging", text(widgets.getViewFor(id), R.id.title));
	}

	@Test
	public void widgetsDrawWithGpsOffWhenTheLocationSettingIsMissing() {
		// With LOCATION_PROVIDERS_ALLOWED set to null, both widgets still draw, showing their
		// GPS-off images.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, null);
		int fourByTwo = widgets.createWidget(MainWidget4x2.class, R.layout.main_widget_4x2);
		int full = widgets.createWidget(MainWidgetFull.class, R.layout.widget_layout);
		startService();
		assertEquals(R.drawable.gps_navi, image(widgets.getViewFor(fourByTwo), R.id.img_gps));
		assertEquals(R.drawable.gps_light_off, image(widgets.getViewFor(full), R.id.gpsToggle));
	}
}
