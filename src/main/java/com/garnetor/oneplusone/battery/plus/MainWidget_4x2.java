/*
 * Draws a home-screen widget with battery status, usage texts and Wi-Fi, GPS, Bluetooth,
 * brightness and power-consumption buttons, all from broadcasts handled in onReceive. A broadcast
 * with no action, or an update broadcast whose SERVICE_STOPPED extra is true or missing, draws a
 * fixed service-off layout. Each system update broadcast also sends ACTION_UPDATE_TO_SERVICE to
 * request fresh data. An ACTION_UPDATE broadcast carries the level, texts and usage ratio in its
 * extras and is drawn either as the off layout or as live data with click intents on each button.
 * Every redraw replaces the views of all placed instances of this provider.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.analytics.tracking.android.EasyTracker;

public class MainWidget_4x2 extends AppWidgetProvider {

	/**
	 * Custom action whose extras carry the values drawn in live mode, while
	 * ACTION_UPDATE_TO_SERVICE is the request sent out on each system update.
	 */
	private static String ACTION_UPDATE = "com.garnetor.oneplusone.battery.UPDATE";
	private static String ACTION_UPDATE_TO_SERVICE = "com.garnetor.oneplusone.battery.UPDATE_TO_SERVICE";
	/**
	 * Rebuilt from the layout on every broadcast that draws, so no view state carries over from
	 * one update to the next.
	 */
	private RemoteViews remoteViews;
	private String tag = "MainWidget_4x2";
	private boolean enabled = false;
	private int updateCount = 0;
	private int colorIndex = 0;
	/**
	 * Each row is a color scheme, and its columns color the status text, estimate, battery-usage
	 * and last-usage-hour views in that order. Only the row at colorIndex is read, and that index
	 * starts at 0.
	 */
	private int[][] colorTable = { 
		{ 0xffccddff, 0xfffedcba, 0xffff5555, 0xfffedcba }, 
		{ 0xff3344bb, 0xff111111, 0xffaa0000, 0xff111111 }
	};
	private int idgreen[] = { R.drawable.t_green, R.drawable.t_white };	

	/**
	 * Reads the comma-separated list of allowed location providers and reports whether any entry
	 * equals gps ignoring case. For example, "network,GPS" gives true, and a null setting gives
	 * false.
	 */
	private static boolean isGpsEnabled(Context context) {
		String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if ( provider == null )
			return false;
		
		boolean gpsFound = false;
		for ( int i = 0; i < provider.split(",").length; i++ ) {
			if ( provider.split(",")[i].toLowerCase().equals( "gps" ) ) { 
				gpsFound = true;
				break;
			}
		}
		
		return gpsFound;
	}

	/**
	 * The framework reaches this callback through AppWidgetProvider.onReceive, which the override
	 * below does not call, so enable and disable broadcasts are handled in onReceive instead.
	 */
	@Override
	public void onDisabled(Context context) 
	{
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) 
	{
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A broadcast without an action is treated as a reset: the widget is redrawn in its
		// service-off state, with every click target opening DebugActivity.
		if (intent.getAction() == null) {
			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.main_widget_4x2);
			remoteViews.setImageViewResource(R.id.widget_4x2_status_image,
					R.drawable.status_default);
			remoteViews
					.setTextColor(R.id.widget_4x2_status_text, colorTable[colorIndex][0]);
			// The status text puts the app name and the service-off message on two lines.
			String prefix = context.getResources().getString(R.string.app_name)
					+ "\n"
					+ context.getResources()
							.getString(R.string.txt_service_is_now_off);
			remoteViews.setTextViewText(R.id.widget_4x2_status_text, prefix);
			remoteViews.setTextViewText(R.id.widget_4x2_estimate, "");
			remoteViews.setTextViewText(R.id.widget_4x2_battery_usage, "");
			remoteViews.setTextViewText(R.id.widget_4x2_last_usage_hour, "");
			remoteViews.setImageViewResource(R.id.widget_4x2_battery_icon,
					R.drawable.battery_simple_reset);
			remoteViews.setImageViewResource(R.id.widget_4x2_battery_icon,
					R.drawable.battery_simple_reset);
			remoteViews.setImageViewResource(
					R.id.widget_4x2_wifi_toggle,
					R.drawable.btn_widget_sw_wifi_off);
			remoteViews.setImageViewResource(
					R.id.widget_4x2_gps_toggle,
					R.drawable.btn_widget_sw_gps_off);
			remoteViews.setImageViewResource(
					R.id.widget_4x2_bt_toggle,
					R.drawable.btn_widget_sw_bt_off);

			Intent intentStatusHandler = new Intent(context,
					DebugActivity.class);
			PendingIntent pendingIntentStatusHandler = PendingIntent
					.getActivity(context, 0, intentStatusHandler, 0);

			remoteViews.setOnClickPendingIntent(R.id.widget_bg_view,
					pendingIntentStatusHandler);
			remoteViews.setOnClickPendingIntent(R.id.widget_4x2_wifi_toggle,
					pendingIntentStatusHandler);
			remoteViews.setOnClickPendingIntent(R.id.widget_4x2_gps_toggle,
					pendingIntentStatusHandler);
			remoteViews.setOnClickPendingIntent(R.id.widget_4x2_bt_toggle,
					pendingIntentStatusHandler);
			remoteViews.setOnClickPendingIntent(R.id.widget_4x2_brightness_toggle,
					pendingIntentStatusHandler);
			remoteViews.setOnClickPendingIntent(R.id.widget_4x2_power_consumption,
					pendingIntentStatusHandler);

			// Updating by ComponentName replaces the views of every placed instance of this widget
			// at once.
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			ComponentName componentName = new ComponentName(context,
					MainWidget_4x2.class);
			manager.updateAppWidget(componentName, remoteViews);
		} else {
			// Enable and disable broadcasts are only reported as analytics events and logged; they
			// do not redraw the widget.
			if (intent.getAction().equals(
					AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
				EasyTracker.getInstance().setContext(context);
				EasyTracker.getTracker().sendEvent("Widget Battery Usage + Toggles", "onEnabled", null, 0L);
				Log.e(tag, "onEnabled");
			}
			if (intent.getAction().equals(
					AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
				EasyTracker.getInstance().setContext(context);
				EasyTracker.getTracker().sendEvent("Widget Battery Usage + Toggles", "onDisabled", null, 0L);
				Log.e(tag, "onDisabled");
			}

			if (intent.getAction().equals(
					AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				// Asks for fresh data by broadcast. The redraw with live values is left to the
				// ACTION_UPDATE branch below, not to this broadcast.
				Intent intentServiceReqUpdate = new Intent();
				intentServiceReqUpdate.setAction(ACTION_UPDATE_TO_SERVICE);
				context.sendBroadcast(intentServiceReqUpdate);

				// Defaults to true, so an update broadcast that lacks this extra draws the
				// service-off layout.
				boolean serviceStopped = intent.getBooleanExtra("SERVICE_STOPPED", true);
				if ( serviceStopped ) {
					remoteViews = new RemoteViews(context.getPackageName(),
							R.layout.main_widget_4x2);
					remoteViews.setImageViewResource(
							R.id.widget_4x2_status_image,
							R.drawable.status_default);
					remoteViews
							.setTextColor(
									R.id.widget_4x2_status_text, colorTable[colorIndex][0]);
					String prefix = context.getResources().getString(
							R.string.app_name)
							+ "\n"
							+ context.getResources().getString(
									R.string.txt_service_is_now_off);
					remoteViews.setTextViewText(
							R.id.widget_4x2_status_text, prefix);
					remoteViews.setTextViewText(
							R.id.widget_4x2_estimate, "");
					remoteViews.setTextViewText(
							R.id.widget_4x2_battery_usage, "");
					remoteViews.setTextViewText(
							R.id.widget_4x2_last_usage_hour, "");
					remoteViews.setImageViewResource(
							R.id.widget_4x2_battery_icon,
							R.drawable.battery_simple_reset);
					remoteViews.setImageViewResource(
							R.id.widget_4x2_battery_icon,
							R.drawable.battery_simple_reset);
					remoteViews.setImageViewResource(
							R.id.widget_4x2_wifi_toggle,
							R.drawable.btn_widget_sw_wifi_off);
					remoteViews.setImageViewResource(
							R.id.widget_4x2_gps_toggle,
							R.drawable.btn_widget_sw_gps_off);
					remoteViews.setImageViewResource(
							R.id.widget_4x2_bt_toggle,
							R.drawable.btn_widget_sw_bt_off);

					Intent intentStatusHandler = new Intent(context,
							DebugActivity.class);
					PendingIntent pendingIntentStatusHandler = PendingIntent
							.getActivity(context, 0, intentStatusHandler, 0);

					remoteViews.setOnClickPendingIntent(R.id.widget_bg_view,
							pendingIntentStatusHandler);
					remoteViews.setOnClickPendingIntent(
							R.id.widget_4x2_wifi_toggle,
							pendingIntentStatusHandler);
					remoteViews.setOnClickPendingIntent(
							R.id.widget_4x2_gps_toggle,
							pendingIntentStatusHandler);
					remoteViews.setOnClickPendingIntent(
							R.id.widget_4x2_bt_toggle,
							pendingIntentStatusHandler);
					remoteViews.setOnClickPendingIntent(
							R.id.widget_4x2_brightness_toggle,
							pendingIntentStatusHandler);
					remoteViews.setOnClickPendingIntent(
							R.id.widget_4x2_power_consumption,
							pendingIntentStatusHandler);

					// A NullPointerException raised while updating is swallowed, and the widget
					// keeps its previous views.
					try {
						AppWidgetManager manager = AppWidgetManager.getInstance(context);
						ComponentName componentName = new ComponentName(
								context, MainWidget_4x2.class);
						manager.updateAppWidget(componentName, remoteViews);
					} catch ( NullPointerException e ) {}
				}
			}


			if (intent.getAction().equals(ACTION_UPDATE)) {

				// Missing extras fall back to defaults: stopped is true, level and usage ratio are
				// 0, charging is false, and the strings are null.
				boolean serviceStopped = intent.getBooleanExtra("SERVICE_STOPPED", true);
				int level = intent.getIntExtra("LEVEL", 0);
				String title = intent.getStringExtra("TITLE");
				String prefix = intent.getStringExtra("PREFIX");
				String estimate = intent.getStringExtra("ESTIMATE");
				String usageAmount = intent.getStringExtra("SUFFIX");
				float usageRatio = intent.getFloatExtra("USAGE_RATIO", 0.f);
				String usageMultiple = intent.getStringExtra("MULTIPLE");
				boolean isCharging  = intent.getBooleanExtra("CHARGING", false);

				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				boolean wifiEnabled = wifiManager.isWifiEnabled();
				boolean gpsEnabled = isGpsEnabled( context );
				
				
				// A device without a Bluetooth adapter is shown with Bluetooth off.
				boolean btEnabled = false;
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if ( bluetoothAdapter == null ) {
					btEnabled = false;
				} else {
					if ( bluetoothAdapter .isEnabled() ) {
						btEnabled = true;
					} else {
						btEnabled = false;
					}
				}
				
				remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.main_widget_4x2);
				
				// While stopped, the button clicks are cleared with null intents, so only the
				// background stays tappable.
				if ( serviceStopped ) {
					remoteViews.setTextColor(R.id.widget_4x2_status_text, colorTable[colorIndex][0]);
					remoteViews.setImageViewResource(R.id.widget_4x2_status_image, R.drawable.status_default);
					prefix = context.getResources().getString(
							R.string.app_name)
							+ "\n"
							+ context.getResources().getString(
									R.string.txt_service_is_now_off);
					remoteViews.setTextViewText(
							R.id.widget_4x2_status_text, prefix);
					remoteViews.setTextViewText(
							R.id.widget_4x2_estimate, "");
					remoteViews.setTextViewText(
							R.id.widget_4x2_battery_usage, "");
					remoteViews.setTextViewText(
							R.id.widget_4x2_last_usage_hour, "");
					remoteViews.setImageViewResource(
							R.id.widget_4x2_battery_icon,
							R.drawable.battery_simple_reset);
					remoteViews.setImageViewResource(
							R.id.widget_4x2_wifi_toggle,
							R.drawable.btn_widget_sw_wifi_off);
					remoteViews.setImageViewResource(
							R.id.widget_4x2_gps_toggle,
							R.drawable.btn_widget_sw_gps_off);
					remoteViews.setImageViewResource(
							R.id.widget_4x2_bt_toggle,
							R.drawable.btn_widget_sw_bt_off);
					
					remoteViews.setOnClickPendingIntent(R.id.widget_4x2_wifi_toggle, null);
					remoteViews.setOnClickPendingIntent(R.id.widget_4x2_gps_toggle, null);
					remoteViews.setOnClickPendingIntent(R.id.widget_4x2_bt_toggle, null);
					remoteViews.setOnClickPendingIntent(R.id.widget_4x2_brightness_toggle, null);
					remoteViews.setOnClickPendingIntent(R.id.widget_4x2_power_consumption, null);
				} else {
					// Each toggle image mirrors the current radio state read above, not any value
					// taken from the broadcast.
					remoteViews.setImageViewResource(R.id.widget_4x2_wifi_toggle, wifiEnabled ? R.drawable.btn_widget_sw_wifi_on : R.drawable.btn_widget_sw_wifi_off);
					remoteViews.setImageViewResource(R.id.widget_4x2_gps_toggle, gpsEnabled ? R.drawable.btn_widget_sw_gps_on : R.drawable.btn_widget_sw_gps_off);
					remoteViews.setImageViewResource(R.id.widget_4x2_bt_toggle, btEnabled ? R.drawable.btn_widget_sw_bt_on : R.drawable.btn_widget_sw_bt_off);
					
					// level images are consecutive drawable ids, one per battery level
					remoteViews.setImageViewResource(R.id.widget_4x2_status_image, R.drawable.battery_icon_0 + level);
					remoteViews.setTextColor(R.id.widget_4x2_status_text, colorTable[colorIndex][0]);
					// Texts are not matched by name: PREFIX fills the estimate view, ESTIMATE
					// fills the battery-usage view and SUFFIX fills the last-usage-hour view.
					remoteViews.setTextViewText(R.id.widget_4x2_status_text, title);
					remoteViews.setTextColor(R.id.widget_4x2_estimate, colorTable[colorIndex][1]);
					remoteViews.setTextViewText(R.id.widget_4x2_estimate, prefix );
					remoteViews.setTextColor(R.id.widget_4x2_battery_usage, colorTable[colorIndex][2]);
					remoteViews.setTextViewText(R.id.widget_4x2_battery_usage, estimate);
					remoteViews.setTextColor(R.id.widget_4x2_last_usage_hour, colorTable[colorIndex][3]);
					remoteViews.setTextViewText(R.id.widget_4x2_last_usage_hour, usageAmount);

					// The usage ratio picks one of five icons. A ratio of 0 or less shows the
					// charge or reset icon depending on CHARGING, up to 0.07 shows 05p, up to 0.20
					// shows 10p, up to 0.40 shows 30p, and anything above shows 40p. For example,
					// 0.15 falls in the third range and shows 10p.
					if ( usageRatio <= 0.f ) {
						if ( isCharging ) {
							remoteViews.setImageViewResource(R.id.widget_4x2_battery_icon, R.drawable.battery_simple_charge);
						} else {
							remoteViews.setImageViewResource(R.id.widget_4x2_battery_icon, R.drawable.battery_simple_reset);
						}
					} else if ( usageRatio <= 0.07f ) {
						remoteViews.setImageViewResource(R.id.widget_4x2_battery_icon, R.drawable.battery_simple_05p);
					} else if ( usageRatio > 0.07f && usageRatio <= 0.20f ) {
						remoteViews.setImageViewResource(R.id.widget_4x2_battery_icon, R.drawable.battery_simple_10p);
					} else if ( usageRatio > 0.20f && usageRatio <= 0.40f ) {
						remoteViews.setImageViewResource(R.id.widget_4x2_battery_icon, R.drawable.battery_simple_30p);
					} else {
						remoteViews.setImageViewResource(R.id.widget_4x2_battery_icon, R.drawable.battery_simple_40p);
					}							
					
					// All five click intents use request code 0 with FLAG_UPDATE_CURRENT. They
					// remain distinct PendingIntents because each targets a different activity
					// class, and the launcher extra names the toggle that was tapped.
					Intent _intent = new Intent(context, ToggleWifiHandler.class);
					_intent.putExtra("launcher", "wifi");
					PendingIntent pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
					remoteViews.setOnClickPendingIntent(R.id.widget_4x2_wifi_toggle, pi);

					_intent = new Intent(context, ToggleGpsHandler.class);
					_intent.putExtra("launcher", "gps");
					pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
					remoteViews.setOnClickPendingIntent(R.id.widget_4x2_gps_toggle, pi);

					_intent = new Intent(context, ToggleBtHandler.class);
					_intent.putExtra("launcher", "bluetooth");
					pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
					remoteViews.setOnClickPendingIntent(R.id.widget_4x2_bt_toggle, pi);

					_intent = new Intent(context, ToggleBrightnessHandler.class);
					_intent.putExtra("launcher", "brightness");
					pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
					remoteViews.setOnClickPendingIntent(R.id.widget_4x2_brightness_toggle, pi);

					_intent = new Intent(context, PowerConsumption.class);
					pi = PendingIntent.getActivity(context, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);
					remoteViews.setOnClickPendingIntent(R.id.widget_4x2_power_consumption, pi);
				}
				
				// The background opens DebugActivity in both the stopped and the live mode.
				Intent intentStatusHandler = new Intent(context, DebugActivity.class);
				PendingIntent pendingIntentStatusHandler = PendingIntent.getActivity(context, 0, intentStatusHandler, 0);
				remoteViews.setOnClickPendingIntent(R.id.widget_bg_view, pendingIntentStatusHandler);
				
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				ComponentName componentName = new ComponentName(context, MainWidget_4x2.class);
				manager.updateAppWidget(componentName, remoteViews);
			}
		}
	}
}
