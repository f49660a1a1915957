/*
 * Draws a home-screen widget with battery estimate texts, a usage-coloured battery icon and Wi-Fi,
 * GPS and Bluetooth toggles, and does all of this from onReceive. The system update broadcast is
 * passed on as updateToServiceAction, and an idle layout is drawn when the stopped flag is set or
 * missing. The updateAction broadcast carries the texts, level, usage ratio and charging flag,
 * which the refresh branch draws together with the live radio states. Each branch builds a new
 * RemoteViews into the views field and pushes it through one ComponentName, so every instance of
 * this provider shows the same content.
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

public class MainWidgetFull extends AppWidgetProvider {
	/**
	 * Tag used for the enable and disable log lines.
	 */
	private String logTag = "MainWidgetFull";
	/**
	 * Refresh broadcast whose extras (level, texts, usage ratio, charging, service state) are
	 * drawn by the updateAction branch.
	 */
	private static String updateAction = MainWidget.updateAction;
	/**
	 * Broadcast action sent out on every system widget update; this class only sends it and never
	 * listens for it.
	 */
	private static String updateToServiceAction = MainWidget.serviceUpdateAction;
	/**
	 * Rebuilt from scratch in each branch before use, so no branch depends on what an earlier
	 * broadcast left in it.
	 */
	private RemoteViews views;

	private boolean active = false;

	private int frameIndex = 0;
	/**
	 * Selects the row of colorScheme used for all text colours. It is not reassigned in this
	 * class, so the first row is always used: light title, beige prefix and suffix, red estimate.
	 */
	private int colorIndex = 0;

	// Text colours per scheme: title, prefix, estimate, suffix
	private int[][] colorScheme = { {
			0xFFCCDDFF,
			0xFFFEDCBA,
			0xFFFF5555,
			0xFFFEDCBA
	}, {
			0xFF3344BB,
			0xFF111111,
			0xFFAA0000,
			0xFF111111
	} };

	// checks if gps is enabled
	private static boolean isGpsEnabled(Context context) {
		// The setting is a comma-separated list of allowed providers. "network,gps" gives true; an
		// empty string splits into one empty entry and gives false, as does a missing setting. The
		// match ignores case.
		final String providerStr = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		// A missing setting means no provider list exists, so GPS counts as off instead of split
		// failing on null.
		if (providerStr == null)
			return false;

		final String separator = ",";
		final String[] providers = providerStr.split(separator);

		int i;
		boolean gpsEnabled = false;

		// The loop scans every entry without stopping early; any single "gps" entry is enough for
		// true.
		for (i = 0; i < providers.length; i++) {
			if (providers[i].toLowerCase().equals("gps"))
				gpsEnabled = true;
		}

		return gpsEnabled;
	}

	/**
	 * Only calls super. The enable and disable analytics are sent from onReceive, which matches
	 * those actions itself.
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	/**
	 * Takes over AppWidgetProvider's dispatch. Each action is compared here, and because
	 * super.onReceive is never called, the framework callbacks are not reached through this path.
	 * The checks are separate ifs rather than else-ifs, but an action string can match only one of
	 * them.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent with no action skips every named branch and falls to the idle drawing in the
		// else branch below.
		if (intent.getAction() != null) {
			// 'ENABLED'
			if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
				// The tracker is given a context before getTracker is used, because this receiver
				// can run while no activity has set one up.
				EasyTracker.getInstance().setContext(context);
				EasyTracker.getTracker().sendEvent("Widget Battery Usage + Toggles", "onEnabled", null, 0L);
				Log.e(logTag, "onEnabled");
			}
			// 'DISABLED'
			if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
				EasyTracker.getInstance().setContext(context);
				EasyTracker.getTracker().sendEvent("Widget Battery Usage + Toggles", "onDisabled", null, 0L);
				Log.e(logTag, "onDisabled");
			}
			// 'UPDATE_WIDGETS'
			if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				// The update request is forwarded as a fresh broadcast with no extras. Only the
				// stopped flag of the incoming intent decides whether anything is drawn here.
				Intent updateIntent = new Intent();
				updateIntent.setAction(updateToServiceAction);
				context.sendBroadcast(updateIntent);

				// The default is true, so an update intent that carries no SERVICE_STOPPED extra
				// draws the idle layout. An intent with the extra set to false draws nothing and
				// leaves the widget unchanged until an updateAction broadcast arrives.
				boolean serviceStopped = intent.getBooleanExtra("SERVICE_STOPPED", true);

				if (serviceStopped) {
					// Idle look: 25 background, app name plus the toggles label as the title,
					// empty estimate texts, and every toggle icon in its off state.
					views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
					views.setImageViewResource(R.id.widgetBg, R.drawable.widget_bg_25);
					views.setTextColor(R.id.title, colorScheme[colorIndex][0]);

					views.setTextViewText(R.id.title, context.getResources().getString(R.string.app_name) + "\n"
							+ context.getResources().getString(R.string.widget_toggles));
					views.setTextViewText(R.id.prefix, "");
					views.setTextViewText(R.id.estimate, "");
					views.setTextViewText(R.id.suffix, "");
					views.setImageViewResource(R.id.batteryLevel, R.drawable.battery_light);

					views.setImageViewResource(R.id.batteryLevel, R.drawable.battery_light);
					views.setImageViewResource(R.id.wifiToggle, R.drawable.wifi_light_off);
					views.setImageViewResource(R.id.gpsToggle, R.drawable.gps_light_off);
					views.setImageViewResource(R.id.btToggle, R.drawable.bt_light_off);

					// In the idle state every tappable area, toggles included, opens DebugActivity
					// through the same PendingIntent.
					Intent pActivity = new Intent(context, DebugActivity.class);
					PendingIntent pAppIntent = PendingIntent.getActivity(context, 0, pActivity, 0);
					views.setOnClickPendingIntent(R.id.appName, pAppIntent);
					views.setOnClickPendingIntent(R.id.wifiToggle, pAppIntent);
					views.setOnClickPendingIntent(R.id.gpsToggle, pAppIntent);
					views.setOnClickPendingIntent(R.id.btToggle, pAppIntent);
					views.setOnClickPendingIntent(R.id.brightnessToggle, pAppIntent);
					views.setOnClickPendingIntent(R.id.apps, pAppIntent);

					// If pushing the views throws NullPointerException, it is swallowed and the
					// widget keeps its previous content.
					try {
						AppWidgetManager awm = AppWidgetManager.getInstance(context);
						awm.updateAppWidget(new ComponentName(context, MainWidgetFull.class), views);
					} catch (NullPointerException e) {
					}
				}
			}
			// 'REFRESH_WIDGET'
			if (intent.getAction().equals(updateAction)) {
				// Each extra has a fallback: stopped true, level 0, ratio 0, charging false. A
				// missing text extra reads as null.
				boolean serviceStopped = intent.getBooleanExtra("SERVICE_STOPPED", true);
				int level = intent.getIntExtra("LEVEL", 0);
				String title = intent.getStringExtra("TITLE");
				String prefix = intent.getStringExtra("PREFIX");
				String estimate = intent.getStringExtra("ESTIMATE");
				String suffix = intent.getStringExtra("SUFFIX");
				float usageRatio = intent.getFloatExtra("USAGE_RATIO", 0.0f);
				String multiple = intent.getStringExtra("MULTIPLE");
				boolean charging = intent.getBooleanExtra("CHARGING", false);

				// Toggle icons come from the live system state at draw time rather than from the
				// broadcast, so they reflect the current radio settings even if the sender's data
				// is older.
				boolean isWifiEnabled = ((WifiManager) context
						.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
				boolean isGpsEnabled = isGpsEnabled(context);
				// getDefaultAdapter gives null on devices without Bluetooth, and that case is
				// drawn as off.
				final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				boolean isBluetoothEnabled;
				if (bluetoothAdapter != null) {
					isBluetoothEnabled = bluetoothAdapter.isEnabled();
				} else {
					isBluetoothEnabled = false;
				}

				// updateAppWidget replaces the whole widget with this object, so every view that
				// should show something has to be set during this single pass.
				views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

				// Not running
				if (serviceStopped) {
					views.setTextColor(R.id.title, colorScheme[colorIndex][0]);
					views.setImageViewResource(R.id.widgetBg, R.drawable.widget_bg_25);
					views.setTextViewText(R.id.title, context.getResources().getString(R.string.app_name) + "\n"
							+ context.getResources().getString(R.string.widget_toggles));
					views.setTextViewText(R.id.prefix, "");
					views.setTextViewText(R.id.estimate, "");
					views.setTextViewText(R.id.suffix, "");
					views.setImageViewResource(R.id.batteryLevel, R.drawable.battery_light);

					views.setImageViewResource(R.id.wifiToggle, R.drawable.wifi_light_off);
					views.setImageViewResource(R.id.gpsToggle, R.drawable.gps_light_off);
					views.setImageViewResource(R.id.btToggle, R.drawable.bt_light_off);

					// Stop click listeners
					views.setOnClickPendingIntent(R.id.wifiToggle, null);
					// Cleared like the Wi-Fi toggle, so taps on the GPS, Bluetooth, brightness and
					// apps areas do nothing while stopped.
					views.setOnClickPendingIntent(R.id.gpsToggle, null);
					views.setOnClickPendingIntent(R.id.btToggle, null);
					views.setOnClickPendingIntent(R.id.brightnessToggle, null);
					views.setOnClickPendingIntent(R.id.apps, null);
				} else {
					// Update Toggles
					views.setImageViewResource(R.id.wifiToggle, isWifiEnabled ? R.drawable.wifi_light : R.drawable.wifi_light_off);
					views.setImageViewResource(R.id.gpsToggle, isGpsEnabled ? R.drawable.gps_light : R.drawable.gps_light_off);
					views.setImageViewResource(R.id.btToggle, isBluetoothEnabled ? R.drawable.bt_light : R.drawable.bt_light_off);

					// Update battery background; the level drawables are consecutive resources
					views.setImageViewResource(R.id.widgetBg, R.drawable.battery_percent_0 + level);

					// The colorScheme columns map in order to title, prefix, estimate and suffix,
					// and the same row index is used for all four.
					views.setTextColor(R.id.title, colorScheme[colorIndex][0]);
					views.setTextViewText(R.id.title, title);
					views.setTextColor(R.id.prefix, colorScheme[colorIndex][1]);
					views.setTextViewText(R.id.prefix, prefix);
					views.setTextColor(R.id.estimate, colorScheme[colorIndex][2]);
					views.setTextViewText(R.id.estimate, estimate);
					views.setTextColor(R.id.suffix, colorScheme[colorIndex][3]);
					views.setTextViewText(R.id.suffix, suffix);

					// A ratio of 0 or below falls back to the charging or plain icon. Otherwise
					// the ranges are inclusive at their top: 0.07 gives green, 0.15 gives lime,
					// 0.4 gives yellow and 0.41 gives orange.
					if (usageRatio <= 0) {
						if (charging)
							views.setImageViewResource(R.id.batteryLevel, R.drawable.battery_charging);
						else
							views.setImageViewResource(R.id.batteryLevel, R.drawable.battery_light);
					} else if (usageRatio <= 0.07f)
						views.setImageViewResource(R.id.batteryLevel, R.drawable.battery_green);
					else if (usageRatio > 0.07f && usageRatio <= 0.2f)
						views.setImageViewResource(R.id.batteryLevel, R.drawable.battery_lime);
					else if (usageRatio > 0.2f && usageRatio <= 0.4f)
						views.setImageViewResource(R.id.batteryLevel, R.drawable.battery_yellow);
					else
						views.setImageViewResource(R.id.batteryLevel, R.drawable.battery_orange);

					// Toggle WiFi
					Intent pActivity = new Intent(context, ToggleWifiHandler.class);
					pActivity.putExtra("launcher", "wifi");

					// Request code 0 is shared by all of these PendingIntents. Each one targets a
					// different activity class, so they stay distinct, and FLAG_UPDATE_CURRENT
					// refreshes the "launcher" extra of an existing one.
					PendingIntent pAppIntent = PendingIntent.getActivity(context, 0, pActivity,
							PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.wifiToggle, pAppIntent);

					// Toggle GPS
					pActivity = new Intent(context, ToggleGpsHandler.class);
					pActivity.putExtra("launcher", "gps");
					pAppIntent = PendingIntent.getActivity(context, 0, pActivity, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.gpsToggle, pAppIntent);

					// Toggle BT
					pActivity = new Intent(context, ToggleBtHandler.class);
					pActivity.putExtra("launcher", "bluetooth");
					pAppIntent = PendingIntent.getActivity(context, 0, pActivity, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.btToggle, pAppIntent);

					// Brightness Settings
					pActivity = new Intent(context, ToggleBrightnessHandler.class);
					pActivity.putExtra("launcher", "brightness");
					pAppIntent = PendingIntent.getActivity(context, 0, pActivity, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.brightnessToggle, pAppIntent);

					// Launch Statistics Activity
					pActivity = new Intent(context, PowerConsumption.class);
					pAppIntent = PendingIntent.getActivity(context, 0, pActivity, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.apps, pAppIntent);

				}

				// In both states a tap on the app name opens DebugActivity, so this is set after
				// the branch for both paths.
				Intent pActivity = new Intent(context, DebugActivity.class);
				PendingIntent pAppIntent = PendingIntent.getActivity(context, 0, pActivity, 0);
				views.setOnClickPendingIntent(R.id.appName, pAppIntent);

				// Any exception from pushing the views is swallowed here, which is wider than the
				// NullPointerException caught in the update branch.
				try {
					AppWidgetManager awm = AppWidgetManager.getInstance(context);
					awm.updateAppWidget(new ComponentName(context, MainWidgetFull.class), views);
				} catch (Exception e) {
				}
			}
		} else {
			// Drawn whenever the action is null. It matches the idle layout of the update branch,
			// but its push to AppWidgetManager has no try/catch.
			views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			views.setImageViewResource(R.id.widgetBg, R.drawable.widget_bg_25);
			views.setTextColor(R.id.title, colorScheme[colorIndex][0]);

			views.setTextViewText(R.id.title, context.getResources().getString(R.string.app_name) + "\n"
					+ context.getResources().getString(R.string.widget_toggles));
			views.setTextViewText(R.id.prefix, "");
			views.setTextViewText(R.id.estimate, "");
			views.setTextViewText(R.id.suffix, "");
			views.setImageViewResource(R.id.batteryLevel, R.drawable.battery_light);

			views.setImageViewResource(R.id.batteryLevel, R.drawable.battery_light);
			views.setImageViewResource(R.id.wifiToggle, R.drawable.wifi_light_off);
			views.setImageViewResource(R.id.gpsToggle, R.drawable.gps_light_off);
			views.setImageViewResource(R.id.btToggle, R.drawable.bt_light_off);

			Intent pActivity = new Intent(context, DebugActivity.class);
			PendingIntent pAppIntent = PendingIntent.getActivity(context, 0, pActivity, 0);
			views.setOnClickPendingIntent(R.id.appName, pAppIntent);
			views.setOnClickPendingIntent(R.id.wifiToggle, pAppIntent);
			views.setOnClickPendingIntent(R.id.gpsToggle, pAppIntent);
			views.setOnClickPendingIntent(R.id.btToggle, pAppIntent);
			views.setOnClickPendingIntent(R.id.brightnessToggle, pAppIntent);
			views.setOnClickPendingIntent(R.id.apps, pAppIntent);

			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			awm.updateAppWidget(new ComponentName(context, MainWidgetFull.class), views);

		}
	}
}
