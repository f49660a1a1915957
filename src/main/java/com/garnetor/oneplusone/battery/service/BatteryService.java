/*
 * Keeps a foreground notification that shows battery charge or drain figures and sends the same
 * figures to three widget receivers. When polling switches networks off, it also switches Wi-Fi,
 * mobile data and master sync back on later, keeping history rows on the way. onCreate builds the
 * widget intents and registers SystemEventReceiver. onStartCommand must run before
 * updateNotification, recordHistory or onDestroy, because it sets the notification, managers,
 * snapshot and database they use. Poll state (traffic baselines, idleReady, dataDirty, timestamps)
 * lives in fields that the static helpers read and write through the service reference.
 */
package com.garnetor.oneplusone.battery.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.garnetor.oneplusone.battery.plus.BatteryDbSchema;
import com.garnetor.oneplusone.battery.plus.BatteryHistoryDbHelper;
import com.garnetor.oneplusone.battery.plus.DebugActivity;
import com.garnetor.oneplusone.battery.plus.MainWidget;
import com.garnetor.oneplusone.battery.plus.MainWidget4x2;
import com.garnetor.oneplusone.battery.plus.MainWidgetFull;
import com.garnetor.oneplusone.battery.plus.R;
import com.garnetor.oneplusone.battery.plus.ToggleBrightnessHandler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

public class BatteryService extends Service {
	/**
	 * Seconds that must pass after networks are switched back on before they may be switched off
	 * again; set to 30 on each start and to 60 by each poll that gets past its first check.
	 */
	int checkIntervalSeconds;

	int gpsCounter;

	int bluetoothCounter;

	int retryLimit;

	int sleepStep;

	boolean gpsFlag;

	boolean bluetoothFlag;

	private BroadcastReceiver screenReceiver;

	int batteryHealth;

	int batteryPlugged;

	int batteryVoltage;

	int temperature;

	int batteryScale;

	/**
	 * Previous and new Wi-Fi state from the last WIFI_STATE_CHANGED broadcast.
	 */
	int previousWifiState, wifiState;

	/**
	 * Switches for the info and the debug log lines.
	 */
	boolean infoLogEnabled = false, debugLogEnabled = false;

	NotificationManager notificationManager;

	private Notification notification;

	Notification idleNotification;

	private PendingIntent mainPendingIntent;

	PendingIntent bluetoothPendingIntent;

	private PendingIntent fullWidgetPending;

	private Intent widgetIntent, widget4x2Intent, widgetFullIntent;

	int defaultThreshold;

	boolean keepWifiOn;

	boolean audioCheckEnabled;

	boolean onlyWhenIdle;

	boolean scheduleEnabled;

	int quietStartHour, quietEndHour, quietMinutes, powerModeId;

	private BatteryHistoryDbHelper historyHelper;

	private RemoteViews remoteViews;

	PendingIntent gpsPendingIntent;

	PendingIntent brightnessPendingIntent;

	PendingIntent wifiPendingIntent;

	private Intent debugIntent;

	Intent bluetoothAlertIntent;

	Intent gpsAlertIntent;

	Intent wifiAlertIntent;

	Intent brightnessIntent;

	WifiManager wifiManager;

	ConnectivityManager connectivityManager;

	NetworkInfo networkInfo;

	long lastTxPackets, lastRxPackets;

	/**
	 * Count of polls that saw no packet movement; reset to zero as soon as it is counted.
	 */
	int unchangedPolls;

	/**
	 * Set by a poll that saw no packet movement, or on every such poll when keepWifiOn is set; one
	 * of the conditions for switching networks off.
	 */
	boolean dataDirty;

	private PendingIntent widgetPending, widget4x2Pending;

	/**
	 * Snapshot taken by refreshNetworkStates; applyNetworkState only touches the radios and sync
	 * setting recorded here as on.
	 */
	boolean wifiWasEnabled, mobileWasEnabled, masterSyncEnabled;

	SharedPreferences prefs;

	/**
	 * Day of month recorded when an overnight quiet window is first checked; -1 means nothing is
	 * recorded.
	 */
	int dayOfMonth;

	String thresholdKey;

	String keepWifiKey;

	String audioCheckKey;

	String onlyWhenIdleKey;

	String scheduleKey;

	String quietStartKey;

	String quietEndKey;

	String quietMinutesKey;

	String powerModeKey;

	String lowThresholdKey;

	/**
	 * Minutes the networks stay off before polling switches them back on; the default threshold,
	 * or the quiet-hours value while a quiet window is active.
	 */
	int currentMinutes;

	String logTag = "BatteryService";

	private boolean screenOn = false;

	/**
	 * Set once the first battery broadcast has arrived.
	 */
	boolean initialized = false;

	private boolean defaultMode = false;

	int maxLevel = 64;

	int levelStep = 3;

	int currentStep = 10;

	int timeoutMs = 60000;

	int notificationIdDefault = 60000;

	/**
	 * True while the networks are on, false from the poll that switches them off until the poll
	 * that restores them.
	 */
	boolean idleReady = true;

	/**
	 * Epoch seconds of the last restore; a new switch-off waits checkIntervalSeconds past this.
	 */
	long lastIdleTime = 0L;

	/**
	 * Epoch seconds when the networks were last switched off; the restore waits currentMinutes
	 * minutes past this.
	 */
	long lastCheckTime = 0L;

	long idleCycles = 0L;

	long awakeCycles = 0L;

	private int notificationId = 100;

	/**
	 * True here and not changed in the shown code; true makes updateNotification run and makes
	 * pollNetworkState do nothing.
	 */
	boolean widgetsEnabled = true;

	int batteryLevel = 100;

	int statusCode = BatteryManager.BATTERY_STATUS_DISCHARGING;

	int batteryStatus = 2;

	/**
	 * Created when the service object is constructed, so posted tasks run on that thread's looper.
	 */
	Handler handler = new Handler();

	private int dischargeStartLevel = 0;

	private long dischargeStartTime = 0L;

	private int chargeStartLevel = -1;

	private int levelDrop = 0;

	private float usageRatio = 0.0F;

	private long elapsedSeconds = 0L;

	private int levelDelta = 0;

	private boolean chargingState = false;

	int lowThreshold = maxLevel;

	SQLiteDatabase historyDb = null;

	long lastRecordTime = 0L;

	int sampleSeconds = 60;

	boolean historyEnabled = true;

	int historyRowCount = 0;

	/**
	 * Task posted by onStartCommand and removed in onDestroy.
	 */
	private Runnable pollTask = new PeriodicTask(this);

	/**
	 * Does nothing while widgetsEnabled is true or the super power mode is selected. Otherwise, in
	 * order: update the traffic baseline, pick the off duration from the schedule, restore
	 * networks whose off time has run out, then switch networks off if they are on and a poll saw
	 * no traffic.
	 */
	static void pollNetworkState(BatteryService service) {
		if (!service.widgetsEnabled && service.powerModeId != R.id.modesuper) {
			Date now = new Date();
			if (!service.keepWifiOn) {
				// No packets moved since the last poll: the connection is idle
				if (service.lastRxPackets == TrafficStats.getTotalRxPackets()
						&& service.lastTxPackets == TrafficStats.getTotalTxPackets()) {
					service.unchangedPolls++;
					// Always true right after the increment, so one unchanged poll is enough to
					// set dataDirty.
					if (service.unchangedPolls > 0) {
						service.dataDirty = true;
						service.unchangedPolls = 0;
					}
				} else {
					service.unchangedPolls = 0;
					// Traffic moved, so the new totals become the baseline for the next
					// comparison.
					service.lastRxPackets = TrafficStats.getTotalRxPackets();
					service.lastTxPackets = TrafficStats.getTotalTxPackets();
				}
			}
			if (service.scheduleEnabled) {
				// Same-day window, for example start 1 and end 6: at hour 3 the off time becomes
				// (quietMinutes + 1) * 60, which is 60 with quietMinutes 0; at hour 7 it falls
				// back to defaultThreshold.
				if (service.quietStartHour < service.quietEndHour) {
					if (now.getHours() >= service.quietStartHour
							&& now.getHours() < service.quietEndHour) {
						service.currentMinutes = (service.quietMinutes + 1) * 60;
					} else {
						service.currentMinutes = service.defaultThreshold;
						service.dayOfMonth = -1;
					}
				} else {
					// Quiet hours span midnight
					if (service.dayOfMonth < 0) {
						service.dayOfMonth = now.getDate();
					}
					// With the defaults 23 and 8: at 22 the condition holds (22 < 23 and 22 >= 8),
					// so the default applies; at 23 it fails, so quiet applies; at 2 the next day
					// it fails because the date differs from dayOfMonth; at 9 it holds again and
					// dayOfMonth resets. A first check at 2 on the recorded day still counts as
					// outside the window.
					if (now.getHours() < service.quietStartHour
							&& (now.getHours() >= service.quietEndHour || now.getDate() == service.dayOfMonth)) {
						service.currentMinutes = service.defaultThreshold;
						service.dayOfMonth = -1;
					} else {
						service.currentMinutes = (service.quietMinutes + 1) * 60;
					}
				}
			}
			// currentMinutes is in minutes, so with the default 20 the networks come back 1200
			// seconds after lastCheckTime.
			if (service.powerModeId != R.id.modesuper && !service.idleReady
					&& System.currentTimeMillis() / 1000L >= service.lastCheckTime + service.currentMinutes * 60) {
				service.sleepStep = 0;
				// Restores only the states the snapshot recorded as on, so radios that were off
				// before stay off.
				service.applyNetworkState(true, true);
				service.idleReady = true;
				service.lastIdleTime = System.currentTimeMillis() / 1000L;
				service.idleCycles += 1L;
				service.recordHistory();
			}
			// keepWifiOn skips traffic tracking, so it marks every poll as idle.
			if (service.keepWifiOn) {
				service.dataDirty = true;
			}
			service.checkIntervalSeconds = 60;
			// Switching off needs networks to be on, no traffic seen (dataDirty), and at least 60
			// s since the last wake. With onlyWhenIdle set it also needs a discharging battery.
			if (service.idleReady && service.dataDirty
					&& System.currentTimeMillis() / 1000L >= service.lastIdleTime + service.checkIntervalSeconds
					&& (!service.onlyWhenIdle || service.statusCode == BatteryManager.BATTERY_STATUS_DISCHARGING)) {
				if (service.audioCheckEnabled) {
					AudioManager audioManager = (AudioManager) service.getApplicationContext()
							.getSystemService(Context.AUDIO_SERVICE);
					// Leave the network alone during a call
					if (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION || audioManager.getMode() == AudioManager.MODE_IN_CALL) {
						// Leaves dataDirty set, so the next poll tries again once the call is
						// over.
						return;
					}
				}
				service.recordHistory();
				// The snapshot must come before the switch-off, or the restore would see
				// everything already off and turn nothing back on.
				service.refreshNetworkStates();
				service.applyNetworkState(false, false);
				service.idleReady = false;
				service.dataDirty = false;
				service.lastCheckTime = System.currentTimeMillis() / 1000L;
				service.awakeCycles += 1L;
			}
		}
	}

	/**
	 * Changes only the states recorded as on by refreshNetworkStates. Wi-Fi is set directly,
	 * mobile data through reflection on the connectivity service, and master sync follows
	 * mobileAllowed.
	 */
	final void applyNetworkState(boolean wifiAllowed, boolean mobileAllowed) {
		if (wifiWasEnabled) {
			wifiManager.setWifiEnabled(wifiAllowed);
			wifiManager.enableNetwork(1, false);
		}
		try {
			if (mobileWasEnabled) {
				// Mobile data is switched through the hidden IConnectivityManager
				ConnectivityManager manager = (ConnectivityManager) this
						.getApplicationContext().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				Class managerClass = Class.forName(manager.getClass().getName());
				Field serviceField = managerClass.getDeclaredField("mService");
				serviceField.setAccessible(true);
				Object connectivityService = serviceField.get(manager);
				Class serviceClass = Class.forName(connectivityService.getClass().getName());
				Method setter = serviceClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
				setter.setAccessible(true);
				setter.invoke(connectivityService, wifiAllowed);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		if (masterSyncEnabled) {
			if (mobileAllowed) {
				ContentResolver.setMasterSyncAutomatically(true);
			} else {
				ContentResolver.setMasterSyncAutomatically(false);
			}
		}

	}

	/**
	 * Reads the mobile data state through the same reflective path that applyNetworkState uses;
	 * any reflection failure returns false.
	 */
	final boolean isMobileDataEnabled() {
		ConnectivityManager manager = (ConnectivityManager) this
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean enabled;
		try {
			Class managerClass = Class.forName(manager.getClass().getName());
			Field serviceField = managerClass.getDeclaredField("mService");
			serviceField.setAccessible(true);
			Object connectivityService = serviceField.get(manager);
			Class serviceClass = Class.forName(connectivityService.getClass().getName());
			Method getter = serviceClass.getDeclaredMethod("getMobileDataEnabled");
			getter.setAccessible(true);
			enabled = (Boolean) getter.invoke(connectivityService);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return false;
		}

		return enabled;
	}

	static boolean isBluetoothEnabled() {
		// A device without a Bluetooth adapter reports false.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Reads the comma-separated allowed-provider setting and reports true only if one entry equals
	 * "gps", ignoring case; a missing setting reports false.
	 */
	final boolean isGpsEnabled() {
		String allowedProviders = Settings.Secure.getString(this.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (allowedProviders == null) {
			return false;
		}
		String[] providers = allowedProviders.split(",");
		for (int i = 0; i < providers.length; i++) {
			if (providers[i].toLowerCase().equals("gps")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called before each switch-off, and on start only while the networks are on, so a snapshot
	 * taken before a switch-off survives until the restore.
	 */
	final void refreshNetworkStates() {
		wifiWasEnabled = this.wifiManager.isWifiEnabled();
		mobileWasEnabled = isMobileDataEnabled();
		masterSyncEnabled = ContentResolver.getMasterSyncAutomatically();
	}

	/**
	 * Returns false without doing anything while widgetsEnabled is false. Otherwise it rebuilds
	 * the notification view, updates the charge or discharge run, formats title, prefix, estimate
	 * and suffix, sends them to the three widgets and posts the notification.
	 */
	final boolean updateNotification() {
		if (!widgetsEnabled) {
			return false;
		} else {
			// A fresh RemoteViews is built on each update so the actions set here do not pile up
			// on the old one.
			this.remoteViews.removeAllViews(0);
			this.remoteViews = new RemoteViews(this.getApplicationContext()
					.getPackageName(), R.layout.status_bar_notification);

			notification.contentView = this.remoteViews;
			String title = "";
			String prefix = "";
			String estimate = "";
			// chargeStartLevel holds the level when the charging run began, and
			// dischargeStartLevel with dischargeStartTime holds the level and time when the
			// discharging run began. Starting one run sets the other to -1, so a negative value
			// means that run is not in progress.
			if (chargeStartLevel < 0
					&& statusCode != BatteryManager.BATTERY_STATUS_DISCHARGING
					&& statusCode != BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
				// Any status other than discharging or not charging, including unknown, starts a
				// charging run at the current level when none is active.
				dischargeStartLevel = -1;
				chargeStartLevel = batteryLevel;
			} else if (dischargeStartLevel < 0
					&& (statusCode == BatteryManager.BATTERY_STATUS_UNKNOWN
							|| statusCode == BatteryManager.BATTERY_STATUS_DISCHARGING || statusCode == BatteryManager.BATTERY_STATUS_NOT_CHARGING)) {
				chargeStartLevel = -1;
				dischargeStartLevel = batteryLevel;
				dischargeStartTime = System.currentTimeMillis() / 1000L;
			}
			String suffix;
			String multiple;
			// Discharging and not charging count as discharging here and in recordHistory; every
			// other status counts as charging. For example, at level 60 with chargeStartLevel 45
			// the title reads "+15% charging".
			if (statusCode != BatteryManager.BATTERY_STATUS_DISCHARGING
					&& statusCode != BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
				chargingState = true;
				usageRatio = 0.0F;
				levelDelta = batteryLevel - chargeStartLevel;
				String sign;
				if (levelDelta < 0) {
					sign = "";
				} else {
					sign = "+";
				}
				title = sign + levelDelta + "%" + " "
						+ this.getResources().getString(R.string.charging);
				if (statusCode != BatteryManager.BATTERY_STATUS_FULL) {
					prefix = this.getResources().getString(
							R.string.status_charging);
				} else {
					prefix = this.getResources().getString(R.string.status_full);
				}
				suffix = this.getResources().getString(R.string.temperature) + ":" + temperature / 10.0F
						+ this.getResources().getString(R.string.deg);
				notification.contentView.setTextColor(R.id.readout_usage_rate,
						0xFF999999);
				notification.contentView.setTextViewText(
						R.id.readout_usage_rate, "0.00x");
				notification.contentView.setImageViewResource(R.id.chargeicon,
						R.drawable.ic_charging);
				estimate = " ";
				multiple = "0.00x";
			} else if (statusCode != BatteryManager.BATTERY_STATUS_UNKNOWN
					&& statusCode != BatteryManager.BATTERY_STATUS_DISCHARGING
					&& statusCode != BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
				suffix = "";
				multiple = "0.00x";
			} else {
				chargingState = false;
				levelDrop = dischargeStartLevel - batteryLevel;
				elapsedSeconds = System.currentTimeMillis() / 1000L
						- dischargeStartTime;
				if (elapsedSeconds >= 3600L) {
					// For example, 5400 elapsed seconds give "1h30m" after the drop.
					title = "-"
							+ levelDrop
							+ "%"
							+ this.getResources().getString(
									R.string.discharging)
							+ " " + elapsedSeconds / 3600L + "h"
							+ elapsedSeconds % 3600L / 60L + "m";
				} else {
					title = "-" + levelDrop + "%"
							+ this.getResources().getString(R.string.discharging)
							+ " " + elapsedSeconds / 60L + "m";
				}

				// Too little data for an estimate yet
				if (levelDrop <= 4
						&& (levelDrop <= 0 || elapsedSeconds <= 1200L)) {
					prefix = this.getResources().getString(R.string.status_discharging);
					suffix = this.getResources().getString(R.string.temperature) + ":" + temperature / 10.0F + this.getResources().getString(R.string.deg);
					usageRatio = 0.0F;
					notification.contentView.setTextColor(R.id.readout_usage_rate, 0xFF999999);
					notification.contentView.setTextViewText(R.id.readout_usage_rate, "0.00x");
					notification.contentView.setImageViewResource(R.id.chargeicon, R.drawable.ic_discharging);
					estimate = " ";
					multiple = "0.00x";
				} else {
					// Seconds left at the current drain rate
					int remaining = (int) ((float) batteryLevel / levelDrop * elapsedSeconds);

					if (remaining >= 3600) {
						prefix = this.getResources().getString(R.string.remaining_time) + " ";
						estimate = remaining / 3600 + "h" + remaining % 3600 / 60 + "m";
						suffix = " " + this.getResources().getString(R.string.remaining_label) + ", " + this.getResources().getString(R.string.temperature) + ":" + temperature / 10.0F + this.getResources().getString(R.string.deg);
					} else {
						prefix = this.getResources().getString(R.string.remaining_time) + " ";
						estimate = remaining % 3600 / 60 + "m";
						suffix = " " + this.getResources().getString(R.string.remaining_label) + ", " + this.getResources().getString(R.string.temperature) + ":" + temperature / 10.0F + this.getResources().getString(R.string.deg);
					}

					if (remaining / 60 > 1) {
						// Drop in points per whole minute, for example 10 / 60 = 0.167; when
						// remaining / 60 is at most 1, the previous ratio is kept.
						usageRatio = (float) levelDrop / (elapsedSeconds / 60L);
					}

					// Ratio 0.167 gives 1 + (0.5 - 0.167) = "1.33x", and the icon bands at 0.07,
					// 0.2 and 0.4 then pick ic_0.
					multiple = String.format("%.02f", 1.0F + (0.5F - usageRatio)) + "x";
					notification.contentView.setTextColor(R.id.readout_usage_rate, 0xFF99BBFF);
					notification.contentView.setTextViewText(R.id.readout_usage_rate, multiple);
					if (usageRatio <= 0.07F) {
						notification.contentView.setImageViewResource(R.id.chargeicon, R.drawable.ic_minus);
					} else if (usageRatio > 0.07F && usageRatio <= 0.2F) {
						notification.contentView.setImageViewResource(R.id.chargeicon, R.drawable.ic_0);
					} else if (usageRatio > 0.2F && usageRatio <= 0.4F) {
						notification.contentView.setImageViewResource(R.id.chargeicon, R.drawable.ic_plus);
					} else {
						notification.contentView.setImageViewResource(R.id.chargeicon, R.drawable.ic_plus1);
					}
				}
			}

			// The icon id is battery_0 offset by the level, so it relies on the level drawables
			// having consecutive resource ids after battery_0.
			this.notification.icon = batteryLevel + R.drawable.battery_0;
			this.notification.contentView.setTextColor(R.id.readout_info, 0xFFCCDDFF);
			this.notification.contentView.setTextViewText(R.id.readout_info, title);
			this.notification.contentView.setTextColor(R.id.readout_status, 0xFFFEDCBA);
			this.notification.contentView.setTextViewText(R.id.readout_status, prefix);
			this.notification.contentView.setTextColor(R.id.readout_remaining_time, 0xFFFF5555);
			this.notification.contentView.setTextViewText(R.id.readout_remaining_time, estimate);
			this.notification.contentView.setTextColor(R.id.readout_temperature, 0xFFFEDCBA);
			this.notification.contentView.setTextViewText(R.id.readout_temperature, suffix);
			this.notification.contentView.setImageViewResource(R.id.readout_chargeicon, R.drawable.battery_0 + batteryLevel);
			this.widgetIntent.putExtra("SERVICE_STOPPED", false);
			this.widgetIntent.putExtra("LEVEL", batteryLevel);
			this.widgetIntent.putExtra("CHARGING", chargingState);
			this.widgetIntent.putExtra("TITLE", title);
			this.widgetIntent.putExtra("PREFIX", prefix);
			this.widgetIntent.putExtra("ESTIMATE", estimate);
			this.widgetIntent.putExtra("SUFFIX", suffix);
			this.widgetIntent.putExtra("USAGE_RATIO", usageRatio);
			this.widgetIntent.putExtra("MULTIPLE", multiple);
			this.widgetIntent.setAction(MainWidget.updateAction);
			// All three broadcasts use request code 0, but their intents name different widget
			// classes, so each gets its own PendingIntent, and FLAG_UPDATE_CURRENT replaces the
			// extras on each send.
			this.widgetPending = PendingIntent.getBroadcast(this.getApplicationContext(), 0, this.widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			try {
				this.widgetPending.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}

			this.widget4x2Intent.putExtra("SERVICE_STOPPED", false);
			this.widget4x2Intent.putExtra("LEVEL", batteryLevel);
			this.widget4x2Intent.putExtra("CHARGING", chargingState);
			this.widget4x2Intent.putExtra("TITLE", title);
			this.widget4x2Intent.putExtra("PREFIX", prefix);
			this.widget4x2Intent.putExtra("ESTIMATE", estimate);
			this.widget4x2Intent.putExtra("SUFFIX", suffix);
			this.widget4x2Intent.putExtra("USAGE_RATIO", usageRatio);
			this.widget4x2Intent.putExtra("MULTIPLE", multiple);
			// Only the 4x2 and full widgets also get the Wi-Fi, GPS and Bluetooth states.
			this.widget4x2Intent.putExtra("WIFI", wifiManager.isWifiEnabled());
			this.widget4x2Intent.putExtra("GPS", isGpsEnabled());
			this.widget4x2Intent.putExtra("BLUETOOTH", isBluetoothEnabled());
			this.widget4x2Intent.setAction(MainWidget.updateAction);
			this.widget4x2Pending = PendingIntent.getBroadcast(this.getApplicationContext(), 0, this.widget4x2Intent, PendingIntent.FLAG_UPDATE_CURRENT);

			try {
				this.widget4x2Pending.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}

			this.widgetFullIntent.putExtra("SERVICE_STOPPED", false);
			this.widgetFullIntent.putExtra("LEVEL", batteryLevel);
			this.widgetFullIntent.putExtra("CHARGING", chargingState);
			this.widgetFullIntent.putExtra("TITLE", title);
			this.widgetFullIntent.putExtra("PREFIX", prefix);
			this.widgetFullIntent.putExtra("ESTIMATE", estimate);
			this.widgetFullIntent.putExtra("SUFFIX", suffix);
			this.widgetFullIntent.putExtra("USAGE_RATIO", usageRatio);
			this.widgetFullIntent.putExtra("MULTIPLE", multiple);
			this.widgetFullIntent.putExtra("WIFI", wifiManager.isWifiEnabled());
			this.widgetFullIntent.putExtra("GPS", isGpsEnabled());
			this.widgetFullIntent.putExtra("BLUETOOTH", isBluetoothEnabled());
			this.widgetFullIntent.setAction(MainWidget.updateAction);
			this.fullWidgetPending = PendingIntent.getBroadcast(this.getApplicationContext(), 0, this.widgetFullIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			try {
				this.fullWidgetPending.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}

			try {
				// Uses the foreground id, so it replaces the notification shown by
				// startForeground; failures are printed and ignored.
				notificationManager.notify(notificationId, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return true;
		}
	}

	/**
	 * Appends one row with the time text, level, a charging flag (0 for discharging or not
	 * charging, 1 otherwise) and the Wi-Fi, mobile and widgetsEnabled flags. historyDb must
	 * already be set by onStartCommand. The row is skipped when history is off or the database is
	 * closed, and the method returns true in both cases.
	 */
	final boolean recordHistory() {
		String timestamp = (String) DateFormat.format("k:mm MM/dd", System.currentTimeMillis());
		if (historyEnabled && historyDb.isOpen()) {
			String insertSql = "INSERT INTO " + BatteryDbSchema.TABLE_NAMES[0] + " ("
					+ BatteryDbSchema.COLUMNS[1] + ","
					+ BatteryDbSchema.COLUMNS[2] + ","
					+ BatteryDbSchema.COLUMNS[3] + ","
					+ BatteryDbSchema.COLUMNS[4] + ","
					+ BatteryDbSchema.COLUMNS[5] + ","
					+ BatteryDbSchema.COLUMNS[6] + ") VALUES (" + "'" + timestamp
					+ "'" + "," + "'" + batteryLevel + "'" + ","
					+ "'"
					+ (statusCode != BatteryManager.BATTERY_STATUS_DISCHARGING && statusCode != BatteryManager.BATTERY_STATUS_NOT_CHARGING ? "1"
							: "0") + "'" + "," + "'"
					+ (wifiManager.isWifiEnabled() ? 1 : 0) + "'" + "," + "'"
					+ (isMobileDataEnabled() ? 1 : 0) + "'" + "," + "'"
					+ (widgetsEnabled ? 1 : 0) + "'" + ")";
			this.historyDb.execSQL(insertSql);
			lastRecordTime = System.currentTimeMillis() / 1000L;
		}

		return true;
	}

	/**
	 * Each of these reset helpers ignores its second argument and always writes false or zero.
	 */
	static void clearDataDirty(BatteryService service, boolean value) {
		service.dataDirty = false;
	}

	static void resetGpsCounter(BatteryService service, int value) {
		service.gpsCounter = 0;
	}

	static void resetBluetoothCounter(BatteryService service, int value) {
		service.bluetoothCounter = 0;
	}

	static void resetUnchangedPolls(BatteryService service, int value) {
		service.unchangedPolls = 0;
	}

	static int getScreenBrightness(BatteryService service) {
		// Returns 128 when the brightness setting is missing.
		return Settings.System.getInt(service.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
	}

	static int getScreenBrightnessMode(BatteryService service) {
		return Settings.System.getInt(service.getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		widgetIntent = new Intent(this.getApplicationContext(),
				MainWidget.class);

		widget4x2Intent = new Intent(this.getApplicationContext(),
				MainWidget4x2.class);

		widgetFullIntent = new Intent(this.getApplicationContext(),
				MainWidgetFull.class);

		screenReceiver = new SystemEventReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(MainWidget.serviceUpdateAction);
		filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		this.registerReceiver(this.screenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		this.widgetIntent.putExtra("SERVICE_STOPPED", true);
		PendingIntent widgetBroadcast = PendingIntent.getBroadcast(
				this.getApplicationContext(), 0, this.widgetIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		try {
			widgetBroadcast.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

		this.widget4x2Intent.putExtra("SERVICE_STOPPED", true);
		PendingIntent widget4x2Broadcast = PendingIntent.getBroadcast(
				this.getApplicationContext(), 0, this.widget4x2Intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		try {
			widget4x2Broadcast.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

		this.widgetFullIntent.putExtra("SERVICE_STOPPED", true);
		PendingIntent widgetFullBroadcast = PendingIntent.getBroadcast(
				this.getApplicationContext(), 0, this.widgetFullIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		try {
			widgetFullBroadcast.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

		// Removing the poll first keeps a pending poll from running against the closed database.
		this.handler.removeCallbacks(this.pollTask);
		this.unregisterReceiver(this.screenReceiver);
		this.notificationManager.cancelAll();
		this.stopForeground(true);
		if (this.historyDb.isOpen()) {
			this.historyDb.close();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		this.thresholdKey = this.getApplicationContext().getResources()
				.getString(R.string.pref_threshold);
		this.keepWifiKey = this.getApplicationContext().getResources()
				.getString(R.string.pref_keep_wifi);
		this.audioCheckKey = this.getApplicationContext().getResources()
				.getString(R.string.pref_audio_check);
		this.onlyWhenIdleKey = this.getApplicationContext().getResources()
				.getString(R.string.pref_only_when_idle);
		this.scheduleKey = this.getApplicationContext().getResources()
				.getString(R.string.pref_schedule);
		this.quietStartKey = this.getApplicationContext().getResources()
				.getString(R.string.pref_quiet_start);
		this.quietEndKey = this.getApplicationContext().getResources()
				.getString(R.string.pref_quiet_end);
		this.quietMinutesKey = this.getApplicationContext().getResources()
				.getString(R.string.pref_quiet_minutes);
		this.powerModeKey = this.getApplicationContext().getResources()
				.getString(R.string.pref_theme);
		this.lowThresholdKey = this.getApplicationContext().getResources()
				.getString(R.string.pref_low_threshold);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		this.notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Registering a null receiver returns the last sticky battery broadcast without
		// subscribing, giving a level for the first icon.
		Intent batteryIntent = this.registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		this.notification = new Notification(R.drawable.battery_0 + level,
				getResources().getString(R.string.service_started)+" "+ getResources().getString(R.string.tap), System.currentTimeMillis());

		this.idleNotification = new Notification(R.drawable.battery_0,
				getResources().getString(R.string.service_started)+" "
						+ getResources().getString(R.string.tap),
				System.currentTimeMillis());

		this.debugIntent = new Intent(this.getApplicationContext(),
				DebugActivity.class);
		// All three alert intents share the same DebugActivity intent object, so extras put on one
		// appear on all.
		this.bluetoothAlertIntent = this.debugIntent;
		this.gpsAlertIntent = this.debugIntent;
		this.wifiAlertIntent = this.debugIntent;
		this.brightnessIntent = new Intent(this.getApplicationContext(),
				ToggleBrightnessHandler.class);

		// Tapping the notification opens DebugActivity.
		this.mainPendingIntent = PendingIntent.getActivity(
				this.getApplicationContext(), 0, this.debugIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		this.wifiManager = (WifiManager) this.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		this.connectivityManager = (ConnectivityManager) this
				.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		// Off duration in minutes, 20 by default; it is also the starting value of currentMinutes.
		this.defaultThreshold = prefs.getInt(this.thresholdKey, 20);
		this.currentMinutes = this.defaultThreshold;
		this.checkIntervalSeconds = 30;
		this.gpsCounter = 0;
		this.bluetoothCounter = 0;

		this.retryLimit = 3;
		this.sleepStep = 0;
		this.gpsFlag = false;
		this.bluetoothFlag = false;
		// debugIntent carries no extras here, so this is always -1. The first update after each
		// start then begins a new discharge run when the status is unknown, discharging or not
		// charging.
		this.dischargeStartLevel = this.debugIntent.getIntExtra("level", -1);

		this.remoteViews = new RemoteViews(this.getApplicationContext()
				.getPackageName(), R.layout.status_bar_notification);
		this.notification.contentView = this.remoteViews;
		this.notification.contentIntent = this.mainPendingIntent;

		this.keepWifiOn = this.prefs.getBoolean(this.keepWifiKey, false);
		this.audioCheckEnabled = this.prefs.getBoolean(this.audioCheckKey, true);
		this.onlyWhenIdle = this.prefs.getBoolean(this.onlyWhenIdleKey, true);
		this.scheduleEnabled = this.prefs.getBoolean(this.scheduleKey, false);
		this.quietStartHour = this.prefs.getInt(this.quietStartKey, 23);
		this.quietEndHour = this.prefs.getInt(this.quietEndKey, 8);
		this.quietMinutes = this.prefs.getInt(this.quietMinutesKey, 0);
		this.powerModeId = this.prefs.getInt(this.powerModeKey, R.id.modegeneral);
		// Falls back to maxLevel, which is 64.
		this.lowThreshold = prefs.getInt(this.lowThresholdKey, this.maxLevel);
		// While idle mode holds the networks off, the snapshot it took stays for the restore.
		if (this.idleReady) {
			this.refreshNetworkStates();
		}
		// Removing before posting keeps repeated starts from queueing two copies of the poll task.
		this.handler.removeCallbacks(this.pollTask);
		this.handler.postDelayed(this.pollTask, 0L);

		// The new baseline makes the first poll compare against traffic counted from this start.
		this.lastRxPackets = TrafficStats.getTotalRxPackets();
		this.lastTxPackets = TrafficStats.getTotalTxPackets();
		this.unchangedPolls = 0;
		this.dataDirty = false;
		this.idleCycles = 0L;
		this.awakeCycles = 0L;

		// One helper serves every start request, so later starts reuse its open database.
		if (this.historyHelper == null) {
			this.historyHelper = new BatteryHistoryDbHelper(
					this.getApplicationContext(), "BatteryHistory.db", null,
					2);
		}
		// The first start opens the database at version 2 under the file name BatteryHistory.db.
		this.historyDb = this.historyHelper.getWritableDatabase();
		this.lastRecordTime = System.currentTimeMillis() / 1000L;

		// Uses the same id as later notify calls, so updates redraw this foreground notification.
		this.startForeground(this.notificationId, notification);

		this.updateNotification();

		return Service.START_STICKY;
	}

}
