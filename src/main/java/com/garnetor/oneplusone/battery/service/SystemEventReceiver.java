/*
 * Handles the service's registered broadcasts by comparing the action string, and each matching
 * block writes fields of the shared BatteryService, most of them then calling updateNotification.
 * A battery change copies the status, level, scale, temperature, voltage and health extras. GPS or
 * Bluetooth turning on posts an alert under ID 2 or 3, and turning off cancels it. Screen-off
 * stops PeriodicTask's alert section, takes snapshots of the traffic counters, reloads preferences
 * and, in super power mode, switches the networks off; screen-on restores them, re-arms the
 * one-shot alerts and sets PeriodicTask's step. A Wi-Fi state change only logs, except that
 * reaching ENABLED re-arms the low-signal alert.
 */
package com.garnetor.oneplusone.battery.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.garnetor.oneplusone.battery.plus.MainWidget;
import com.garnetor.oneplusone.battery.plus.R;

final class SystemEventReceiver extends BroadcastReceiver {
    /**
     * The service whose fields every branch reads and writes, assigned once by the constructor.
     */
    private BatteryService service;

    SystemEventReceiver(BatteryService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            try {
                // The defaults are used when an extra is missing: unknown status and health, -1
                // for level, scale and temperature, and 0 for voltage.
                this.service.statusCode = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_UNKNOWN);
                this.service.batteryLevel = intent.getIntExtra(
                        BatteryManager.EXTRA_LEVEL, -1);
                this.service.batteryScale = intent.getIntExtra(
                        BatteryManager.EXTRA_SCALE, -1);
                this.service.temperature = intent.getIntExtra(
                        BatteryManager.EXTRA_TEMPERATURE, -1);
                // batteryVoltage receives the voltage extra and batteryStatus the health extra, as
                // the log lines below label them.
                this.service.batteryVoltage = intent.getIntExtra(
                        BatteryManager.EXTRA_VOLTAGE, 0);
                this.service.batteryStatus = intent.getIntExtra(
                        BatteryManager.EXTRA_HEALTH,
                        BatteryManager.BATTERY_HEALTH_UNKNOWN);
                // Set only after all six reads complete. If a NullPointerException interrupts
                // them, the fields read before it keep their new values, the rest keep their old
                // ones, and initialized is left as it was.
                this.service.initialized = true;
            } catch (NullPointerException e) {
                if (this.service.infoLogEnabled) {
                    Log.e(this.service.logTag, "NullPointerException -> ACTION_BATTERY_CHANGED");
                }
            }
            if (this.service.infoLogEnabled) {
                Log.w(this.service.logTag, "Battery changed !! Status:"
                        + this.service.statusCode);
                Log.w(this.service.logTag, "Battery changed !! Health:"
                        + this.service.batteryStatus);
                Log.w(this.service.logTag, "Battery changed !! Level:"
                        + this.service.batteryLevel);
                Log.w(this.service.logTag, "Battery changed !! Voltage:"
                        + this.service.batteryVoltage);
                Log.w(this.service.logTag, "Battery changed !! Temperture:"
                        + this.service.temperature);
            }
            // Runs even when the reads above were interrupted, so the notification shows whatever
            // values the fields hold.
            this.service.updateNotification();
        }
        // This action fires for any location provider change, so the GPS alert is posted again
        // every time some provider changes while GPS is on.
        if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            if (this.service.isGpsEnabled()) {
                if (this.service.infoLogEnabled) {
                    Log.w(this.service.logTag, "GPS ON !!");
                }
                if (this.service.debugLogEnabled) {
                    // Seconds per pass are timeoutMs / (currentStep * 1000) with integer division.
                    // With timeoutMs 60000, currentStep 2 and gpsCounter 4, this logs 120 sec.
                    Log.d(this.service.logTag, "GPS remind Time=[ "
                            + this.service.gpsCounter
                            * (this.service.timeoutMs / (this.service.currentStep * 1000))
                            + " ] sec");
                }
                // Posts under ID 2, which the GPS-off branch cancels; the PendingIntent follows
                // the same request code 0 and FLAG_UPDATE_CURRENT pattern as the other alerts.
                this.service.gpsAlertIntent.putExtra("launcher", "gps");
                this.service.gpsPendingIntent = PendingIntent.getActivity(
                        this.service.getApplicationContext(), 0,
                        this.service.gpsAlertIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                this.service.idleNotification.icon = R.drawable.uno_gps_white;
                this.service.idleNotification.setLatestEventInfo(
                        this.service.getApplicationContext(),
                        this.service.getResources().getString(
                                R.string.gps_alarm_msg),
                        this.service.getResources().getString(
                                R.string.gps_alarm_manual),
                        this.service.gpsPendingIntent);
                this.service.idleNotification.tickerText = this.service.getResources().getString(
                        R.string.gps_alarm_manual);
                this.service.idleNotification.defaults = Notification.DEFAULT_SOUND;
                this.service.idleNotification.flags = Notification.FLAG_AUTO_CANCEL;
                this.service.notificationManager.notify(2,
                        this.service.idleNotification);
                // Both branches reset the GPS reminder counter. Only this one sets the GPS-on flag,
                // which screen-on clears.
                this.service.gpsFlag = true;
                // Runs after the debug log above, which therefore reports the counter value from
                // before this reset.
                BatteryService.resetGpsCounter(this.service, 0);
            } else {
                if (this.service.infoLogEnabled) {
                    Log.w(this.service.logTag, "GPS OFF !!");
                }
                BatteryService.resetGpsCounter(this.service, 0);
                // Removes the GPS alert if it is still showing, since auto-cancel only removes it
                // when tapped.
                this.service.notificationManager.cancel(2);
            }
            this.service.updateNotification();
        }
        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // These three lines log on every Bluetooth state change, whatever infoLogEnabled and
            // debugLogEnabled hold.
            Log.d(this.service.logTag, "--------------------------------");
            Log.d(this.service.logTag, "ACTION_STATE_CHANGED:"
                    + BluetoothAdapter.getDefaultAdapter().getState());
            Log.d(this.service.logTag, "--------------------------------");
            // The log above reads the adapter state directly, while the branch depends on
            // isBluetoothEnabled.
            if (BatteryService.isBluetoothEnabled()) {
                if (this.service.infoLogEnabled) {
                    Log.w(this.service.logTag, "Bluetooth ON !!");
                }
                if (this.service.debugLogEnabled) {
                    // Same per-pass seconds formula as the GPS log, multiplied by bluetoothCounter.
                    Log.d(this.service.logTag, "BT remind Time=[ "
                            + this.service.bluetoothCounter
                            * (this.service.timeoutMs / (this.service.currentStep * 1000))
                            + " ] sec");
                }
                this.service.bluetoothAlertIntent.putExtra("launcher", "bluetooth");
                this.service.bluetoothPendingIntent = PendingIntent
                        .getActivity(this.service.getApplicationContext(), 0,
                                this.service.bluetoothAlertIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                this.service.idleNotification.icon = R.drawable.uno_bt_white;
                this.service.idleNotification.setLatestEventInfo(
                        this.service.getApplicationContext(),
                        this.service.getResources().getString(
                                R.string.bt_alarm_msg),
                        this.service.getResources().getString(
                                R.string.bt_alarm_manual),
                        this.service.bluetoothPendingIntent);
                this.service.idleNotification.tickerText = this.service.getResources().getString(
                        R.string.bt_alarm_manual);
                this.service.idleNotification.defaults = Notification.DEFAULT_SOUND;
                this.service.idleNotification.flags = Notification.FLAG_AUTO_CANCEL;
                // ID 3 keeps this alert apart from the GPS alert, and the Bluetooth-off branch
                // cancels it.
                this.service.notificationManager.notify(3,
                        this.service.idleNotification);
                // Mirrors GPS: screen-on clears the Bluetooth-on flag.
                this.service.bluetoothFlag = true;
                BatteryService.resetBluetoothCounter(this.service, 0);
            } else {
                if (this.service.infoLogEnabled) {
                    Log.w(this.service.logTag, "Bluetooth OFF !!");
                }
                // As with GPS, the counter is reset in both branches, but only the on branch posts
                // an alert.
                BatteryService.resetBluetoothCounter(this.service, 0);
                this.service.notificationManager.cancel(3);
            }
            this.service.updateNotification();
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (this.service.infoLogEnabled) {
                Log.w(this.service.logTag, "Screen OFF !!");
            }
            // Turns off PeriodicTask's Wi-Fi and brightness checks until the next screen-on.
            this.service.widgetsEnabled = false;
            this.service.refreshNetworkStates();
            // Marks the time, in seconds, and the total packet counts at screen-off, so later
            // activity can be measured against them.
            this.service.lastCheckTime = System.currentTimeMillis() / 1000;
            this.service.lastRxPackets = TrafficStats.getTotalRxPackets();
            this.service.lastTxPackets = TrafficStats.getTotalTxPackets();
            BatteryService.resetUnchangedPolls(this.service, 0);
            BatteryService.clearDataDirty(this.service, false);
            // Preferences are reloaded on every screen-off, so changes take effect from the next
            // one. The defaults are threshold 20, quiet hours 23 to 8, power mode general and
            // lowThreshold maxLevel.
            this.service.defaultThreshold = this.service.prefs.getInt(
                    this.service.thresholdKey, 20);
            // The interval value starts each screen-off at the reloaded threshold of 20 by
            // default.
            this.service.currentMinutes = this.service.defaultThreshold;
            this.service.keepWifiOn = this.service.prefs.getBoolean(
                    this.service.keepWifiKey, false);
            this.service.audioCheckEnabled = this.service.prefs.getBoolean(
                    this.service.audioCheckKey, true);
            this.service.onlyWhenIdle = this.service.prefs.getBoolean(
                    this.service.onlyWhenIdleKey, true);
            this.service.scheduleEnabled = this.service.prefs.getBoolean(
                    this.service.scheduleKey, false);
            this.service.quietStartHour = this.service.prefs.getInt(
                    this.service.quietStartKey, 23);
            this.service.quietEndHour = this.service.prefs.getInt(
                    this.service.quietEndKey, 8);
            this.service.quietMinutes = this.service.prefs.getInt(
                    this.service.quietMinutesKey, 0);
            // The default is the layout ID of the general mode option, so the stored preference is
            // compared against view IDs such as R.id.modesuper below.
            this.service.powerModeId = this.service.prefs.getInt(
                    this.service.powerModeKey, R.id.modegeneral);
            this.service.lowThreshold = this.service.prefs.getInt(
                    this.service.lowThresholdKey, this.service.maxLevel);
            if (this.service.debugLogEnabled) {
                Log.d(this.service.logTag, "ScreenOff TimeMark=["
                        + (System.currentTimeMillis() / 1000) + "]");
            }
            // idleReady is set on screen-on and cleared here, so this step runs at most once per
            // screen-off that follows a screen-on. Only the super power mode turns networks off
            // here.
            if (this.service.idleReady
                    && this.service.powerModeId == R.id.modesuper) {
                // The network states are read again right before being turned off, so the values
                // kept for the restore on screen-on reflect this moment.
                this.service.refreshNetworkStates();
                this.service.applyNetworkState(false, false);
                this.service.idleReady = false;
                BatteryService.clearDataDirty(this.service, false);
                this.service.lastIdleTime = System.currentTimeMillis() / 1000;
                // Counts one cycle for each super-mode shutdown, after which recordHistory runs
                // with the new lastIdleTime.
                this.service.awakeCycles += 1;
                this.service.recordHistory();
            } else if (this.service.idleReady && this.service.keepWifiOn) {
                // Overrides the timestamp taken at the start of this block, so lastCheckTime is 0
                // when pollNetworkState runs.
                this.service.lastCheckTime = 0;
                BatteryService.pollNetworkState(this.service);
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            // The screen-on block is an else of the screen-off test, so one intent runs at most
            // one of the two.
            if (this.service.infoLogEnabled) {
                Log.w(this.service.logTag, "Screen ON !!");
            }
            // Re-arms PeriodicTask: sleepStep restarts and, once the networks are restored below,
            // both one-shot alert guards clear, allowing one low-signal and one brightness alert
            // per screen-on period.
            this.service.sleepStep = 0;
            BatteryService.resetUnchangedPolls(this.service, 0);
            BatteryService.clearDataDirty(this.service, false);
            this.service.gpsFlag = false;
            this.service.bluetoothFlag = false;
            if (this.service.debugLogEnabled) {
                Log.d(this.service.logTag, "ScreenOn TimeMark=["
                        + (System.currentTimeMillis() / 1000) + "]");
            }
            // The restore runs only when idleReady is false, which in practice means after a
            // super-mode screen-off cleared it. In other power modes idleReady stays true after
            // the first screen-on, so later screen-ons skip applyNetworkState.
            if (!this.service.idleReady) {
                this.service.idleReady = true;
                if (this.service.infoLogEnabled) {
                    String mDate = (String) DateFormat.format("k:mm:ss MM/dd yyyy",
                            System.currentTimeMillis());
                    Log.i(this.service.logTag, "RX=[" + TrafficStats.getTotalRxPackets()
                            + "] , TX=[" + TrafficStats.getTotalTxPackets() + "]");
                    Log.i(this.service.logTag, "======================================================");
                    Log.i(this.service.logTag, mDate + " level:"
                            + this.service.batteryLevel + " Int="
                            + this.service.currentMinutes + "   Screen ON !!");
                    Log.i(this.service.logTag, "======================================================");
                }
                if (this.service.infoLogEnabled) {
                    // Only a log line; the radios are switched back on by the call that follows.
                    Log.e(this.service.logTag,
                            "if(powerManager.isScreenOn()) called setAllNetworkConnection(true);");
                }
                this.service.applyNetworkState(true, true);
            }
            // Cleared after the restore, which reads them as the radios that were on.
            this.service.wifiWasEnabled = false;
            this.service.mobileWasEnabled = false;
            this.service.widgetsEnabled = true;
            this.service.updateNotification();
            // Sets the divisor for PeriodicTask's delay: with timeoutMs 60000 and levelStep 4, the
            // next passes are 15000 ms apart. Screen-off does not change it in this receiver.
            this.service.currentStep = this.service.levelStep;
        }
        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // A missing extra gives WIFI_STATE_UNKNOWN, which matches no case and only skips the
            // logging.
            this.service.previousWifiState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
            // The previous state is logged at info level and the new state below at error level,
            // both only when infoLogEnabled is set.
            switch (this.service.previousWifiState) {
                case WifiManager.WIFI_STATE_DISABLING:
                    if (this.service.infoLogEnabled) {
                        Log.i(this.service.logTag, "--------------------------------");
                        Log.i(this.service.logTag, "       Wifi disabling.. (" + this.service.previousWifiState + ")");
                        Log.i(this.service.logTag, "--------------------------------");
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    if (this.service.infoLogEnabled) {
                        Log.i(this.service.logTag, "--------------------------------");
                        Log.i(this.service.logTag,
                                "       Wifi disabled !! (" + this.service.previousWifiState + ")");
                        Log.i(this.service.logTag, "--------------------------------");
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    if (this.service.infoLogEnabled) {
                        Log.i(this.service.logTag, "--------------------------------");
                        Log.i(this.service.logTag, "       Wifi enabling.. (" + this.service.previousWifiState + ")");
                        Log.i(this.service.logTag, "--------------------------------");
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    if (this.service.infoLogEnabled) {
                        Log.i(this.service.logTag, "--------------------------------");
                        Log.i(this.service.logTag,
                                "       Wifi enabled !! (" + this.service.previousWifiState + ")");
                        Log.i(this.service.logTag, "--------------------------------");
                    }
                    break;
            }
            // A missing extra gives WIFI_STATE_UNKNOWN here as well, which skips the switch.
            this.service.wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
            switch (this.service.wifiState) {
                case WifiManager.WIFI_STATE_DISABLING:
                    if (this.service.infoLogEnabled) {
                        Log.e(this.service.logTag, "--------------------------------");
                        Log.e(this.service.logTag, "       Wifi disabling.. (" + this.service.wifiState + ")");
                        Log.e(this.service.logTag, "--------------------------------");
                    }
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    if (this.service.infoLogEnabled) {
                        Log.e(this.service.logTag, "--------------------------------");
                        Log.e(this.service.logTag, "       Wifi disabled !! (" + this.service.wifiState + ")");
                        Log.e(this.service.logTag, "--------------------------------");
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLING:
                    if (this.service.infoLogEnabled) {
                        Log.e(this.service.logTag, "--------------------------------");
                        Log.e(this.service.logTag, "       Wifi enabling.. (" + this.service.wifiState + ")");
                        Log.e(this.service.logTag, "--------------------------------");
                    }
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    if (this.service.infoLogEnabled) {
                        Log.e(this.service.logTag, "--------------------------------");
                        Log.e(this.service.logTag, "       Wifi enabled !! (" + this.service.wifiState + ")");
                        Log.e(this.service.logTag, "--------------------------------");
                    }
                    // Re-arms the low-signal alert: with sleepStep at 0, PeriodicTask waits
                    // retryLimit passes before it checks the connection again.
                    this.service.sleepStep = 0;
                    this.service.wifiWasEnabled = false;
                    break;
            }
            // Runs for every Wi-Fi state broadcast, including states that matched no case.
            this.service.updateNotification();
        }

        // The widget's update action only refreshes the notification and logs; no service fields
        // change.
        if (intent.getAction().equals(MainWidget.serviceUpdateAction)) {
            this.service.updateNotification();
            if (this.service.infoLogEnabled) {
                Log.i(this.service.logTag, "--------------------------------");
                Log.i(this.service.logTag, "       Widget update !!         ");
                Log.i(this.service.logTag, "--------------------------------");
            }
        }
    }
}
