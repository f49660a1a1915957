/*
 * Runs as a repeating handler task over the shared BatteryService fields, which
 * SystemEventReceiver also writes. Each pass may append a battery history row, may raise a Wi-Fi
 * low-signal alert and a brightness alert while widgetsEnabled is true, logs traffic and network
 * state, and then calls pollNetworkState before posting itself again. Screen-on in
 * SystemEventReceiver resets sleepStep and clears wifiWasEnabled and mobileWasEnabled, which
 * re-arms both alerts, while screen-off sets widgetsEnabled false, which skips the alert section
 * entirely. The wait between passes is timeoutMs / currentStep in integer arithmetic, so
 * currentStep must be nonzero or the division throws ArithmeticException. History rows are spaced
 * by sampleSeconds, which this task itself sets to 60 or 180.
 */
package com.garnetor.oneplusone.battery.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import com.garnetor.oneplusone.battery.plus.BatteryDbSchema;
import com.garnetor.oneplusone.battery.plus.R;

final class PeriodicTask implements Runnable {
    /**
     * Holds all the shared state this task reads and writes, assigned once by the constructor; the
     * task keeps no state of its own between passes.
     */
    private BatteryService service;

    PeriodicTask(BatteryService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Both times are whole seconds since the epoch, so the check passes once sampleSeconds
        // have elapsed: with lastRecordTime 1000 and sampleSeconds 60, passes at 1059 skip and the
        // pass at 1060 records.
        if (System.currentTimeMillis() / 1000 >= this.service.lastRecordTime + this.service.sampleSeconds) {
            // The stored date has no year, and the same string prefixes this pass's log lines.
            String mDate = (String) DateFormat.format("k:mm MM/dd",
                    System.currentTimeMillis());
            if (this.service.infoLogEnabled) {
                Log.i(this.service.logTag, mDate + " History trigged !");
            }
            // When history is off or the database is closed, nothing is inserted, sampleSeconds
            // keeps its value and only lastRecordTime moves forward below.
            if (this.service.historyEnabled && this.service.historyDb.isOpen()) {
                // Columns 1 to 6 take the date, level, charging flag, Wi-Fi, mobile data and
                // widgetsEnabled, all as quoted text. The charging flag is 0 for discharging and
                // not charging and 1 for every other status, including unknown.
                this.service.historyDb
                        .execSQL("INSERT INTO "
                                + BatteryDbSchema.TABLE_NAMES[0]
                                + " ("
                                + BatteryDbSchema.COLUMNS[1]
                                + ","
                                + BatteryDbSchema.COLUMNS[2]
                                + ","
                                + BatteryDbSchema.COLUMNS[3]
                                + ","
                                + BatteryDbSchema.COLUMNS[4]
                                + ","
                                + BatteryDbSchema.COLUMNS[5]
                                + ","
                                + BatteryDbSchema.COLUMNS[6]
                                + ") VALUES ("
                                + ("'" + mDate
                                + "','" + this.service.batteryLevel)
                                + "','"
                                + ((this.service.statusCode == BatteryManager.BATTERY_STATUS_DISCHARGING || this.service.statusCode == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
                                ? "0" : "1") + "','"
                                + (this.service.wifiManager.isWifiEnabled() ? 1 : 0) + "','"
                                + (this.service.isMobileDataEnabled() ? 1 : 0) + "','"
                                + (this.service.widgetsEnabled ? 1 : 0) + "'" + ")");
                // The row count is re-read only while fewer than 10 rows were seen. Once
                // historyRowCount reaches 10, this branch skips the query and sets 180 seconds on
                // every later recording pass.
                if (this.service.historyRowCount < 10) {
                    // Every row is selected only so that getCount can report how many rows the
                    // table holds.
                    String query = "SELECT * FROM "
                            + BatteryDbSchema.TABLE_NAMES[0];
                    Cursor mCursor = null;
                    // A failed query or count is logged only when debugLogEnabled is set and
                    // otherwise dropped, leaving historyRowCount at its previous value; the
                    // finally block closes the cursor on every path.
                    try {
                        mCursor = this.service.historyDb.rawQuery(query, null);
                        this.service.historyRowCount = mCursor.getCount();
                    } catch (SQLiteException e) {
                        if (this.service.debugLogEnabled) {
                            Log.e(this.service.logTag, e.getMessage());
                        }
                    } catch (IllegalStateException e) {
                        if (this.service.debugLogEnabled) {
                            Log.e(this.service.logTag, e.getMessage());
                        }
                    } finally {
                        if (mCursor != null) {
                            mCursor.close();
                        }
                    }
                    // Set after the count, so the first pass that reaches 10 still uses 60: with
                    // historyRowCount 9 before the insert, the count becomes 10 here, and the next
                    // recording pass takes the else branch and sets 180.
                    this.service.sampleSeconds = 60;
                    if (this.service.infoLogEnabled) {
                        Log.i(this.service.logTag, mDate
                                + " History recorded ! Database items = "
                                + this.service.historyRowCount + " Items");
                    }
                } else {
                    this.service.sampleSeconds = 180;
                }
            }
            // Updated whether or not a row was written, so the next attempt is always a full
            // sampleSeconds away.
            this.service.lastRecordTime = System.currentTimeMillis() / 1000;
        }
        // widgetsEnabled is true only between a screen-on and the next screen-off broadcast, so
        // both alerts are checked only while the screen is on.
        if (this.service.widgetsEnabled) {
            // Counts passes since the last reset. With retryLimit 3 and sleepStep reset to 0 at
            // screen-on, the first low-signal check can happen on the third pass.
            this.service.sleepStep++;
            // Refreshed on every pass, so the Wi-Fi decision below always uses the active network
            // at this moment.
            this.service.networkInfo = this.service.connectivityManager
                    .getActiveNetworkInfo();
            // With an active network, a connected Wi-Fi network only logs, while an enabled Wi-Fi
            // radio whose active network is not Wi-Fi or is not connecting raises the alert. With
            // no active network, an enabled radio raises it in the branch further down.
            if (this.service.networkInfo != null
                    && !this.service.wifiWasEnabled
                    && this.service.sleepStep >= this.service.retryLimit) {
                if (this.service.wifiManager.isWifiEnabled()
                        && this.service.networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && this.service.networkInfo.isConnectedOrConnecting()) {
                    if (this.service.debugLogEnabled) {
                        Log.d(this.service.logTag, "Is WIFI connected to internet ? [YES] ["
                                + this.service.networkInfo.getType() + "] ["
                                + this.service.networkInfo.isConnectedOrConnecting() + "]");
                    }
                } else if (!this.service.wifiWasEnabled
                        && this.service.wifiManager.isWifiEnabled()) {
                    if (this.service.debugLogEnabled) {
                        Log.d(this.service.logTag, "Not WIFI connected to internet ! ["
                                + this.service.networkInfo.getType() + "] ["
                                + this.service.networkInfo.isConnectedOrConnecting() + "]");
                    }
                    // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching
                    // PendingIntent keeps its identity and only has its extras replaced by these.
                    this.service.wifiAlertIntent.putExtra("launcher", "wifi");
                    this.service.wifiPendingIntent = PendingIntent
                            .getActivity(this.service.getApplicationContext(), 0,
                                    this.service.wifiAlertIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    // idleNotification is one Notification object shared with the GPS, Bluetooth
                    // and brightness alerts. Each alert overwrites the icon, text, ticker,
                    // defaults and flags before notify, and the different IDs (2, 3, 4 and 5) keep
                    // the alerts as separate notifications.
                    this.service.idleNotification.icon = R.drawable.uno_signal_none_white;
                    this.service.idleNotification.setLatestEventInfo(this.service.getApplicationContext(),
                            this.service.getResources().getString(R.string.low_signal_title),
                            this.service.getResources().getString(R.string.low_signal_content),
                            this.service.wifiPendingIntent);
                    this.service.idleNotification.tickerText = this.service.getResources().getString(R.string.low_signal_content);
                    this.service.idleNotification.defaults = Notification.DEFAULT_SOUND;
                    // Plain assignment replaces any flags left over from an earlier alert, and
                    // FLAG_AUTO_CANCEL removes the notification once it is tapped.
                    this.service.idleNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    this.service.notificationManager.notify(4,
                            this.service.idleNotification);
                    // Blocks further low-signal alerts until screen-on or a Wi-Fi ENABLED
                    // broadcast clears the flag, and restarts the retryLimit wait from zero.
                    this.service.wifiWasEnabled = true;
                    this.service.sleepStep = 0;
                }
            } else if (!this.service.wifiWasEnabled
                    && this.service.networkInfo == null
                    && this.service.wifiManager.isWifiEnabled()
                    && this.service.sleepStep >= this.service.retryLimit) {
                if (this.service.debugLogEnabled) {
                    Log.d(this.service.logTag, "Not WIFI connected to internet !");
                }
                // Builds the same notification as the branch above, for the case where no network
                // is active at all but the Wi-Fi radio is on.
                this.service.wifiAlertIntent.putExtra("launcher", "wifi");
                this.service.wifiPendingIntent = PendingIntent.getActivity(this.service.getApplicationContext(), 0,
                        this.service.wifiAlertIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                this.service.idleNotification.icon = R.drawable.uno_signal_none_white;
                this.service.idleNotification.setLatestEventInfo(this.service.getApplicationContext(),
                        this.service.getResources().getString(R.string.low_signal_title),
                        this.service.getResources().getString(R.string.low_signal_content),
                        this.service.wifiPendingIntent);
                this.service.idleNotification.tickerText = this.service.getResources().getString(R.string.low_signal_content);
                this.service.idleNotification.defaults = Notification.DEFAULT_SOUND;
                this.service.idleNotification.flags = Notification.FLAG_AUTO_CANCEL;
                this.service.notificationManager.notify(4, this.service.idleNotification);
                this.service.wifiWasEnabled = true;
                this.service.sleepStep = 0;
            }
            // Checked on every pass until one brightness alert fires. A lowThreshold of 255 or
            // more turns the check off; SystemEventReceiver reloads it from preferences on each
            // screen-off, with maxLevel as the default.
            if (!this.service.mobileWasEnabled
                    && this.service.lowThreshold < 255) {
                // Tolerance of one: with lowThreshold 100, a value of 101 from getScreenBrightness
                // passes and 102 alerts. Any value alerts in automatic mode.
                if (BatteryService.getScreenBrightness(this.service) <= this.service.lowThreshold + 1
                        && BatteryService.getScreenBrightnessMode(this.service) != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    if (this.service.infoLogEnabled) {
                        Log.i(this.service.logTag, "======================================");
                        Log.i(this.service.logTag, "Nice brightness level in system !! Mode:"
                                + BatteryService.getScreenBrightnessMode(this.service));
                        Log.i(this.service.logTag, "======================================");
                    }
                } else {
                    if (this.service.debugLogEnabled) {
                        Log.e(this.service.logTag, "======================================");
                        Log.e(this.service.logTag, "Too high level birghtness detected !! Mode:"
                                + BatteryService.getScreenBrightnessMode(this.service) + ", Brightness:"
                                + BatteryService.getScreenBrightness(this.service)
                                + ", Alarm:" + this.service.lowThreshold);
                        Log.e(this.service.logTag, "======================================");
                    }
                    // Carries the threshold to the launched activity along with the launcher tag.
                    this.service.brightnessIntent.putExtra("launcher",
                            "brightness");
                    this.service.brightnessIntent.putExtra("brightness",
                            this.service.lowThreshold);
                    this.service.brightnessPendingIntent = PendingIntent
                            .getActivity(this.service.getApplicationContext(), 0,
                                    this.service.brightnessIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    // Uses the same shared notification object, posted under ID 5 so it does not
                    // replace the low-signal alert under ID 4.
                    this.service.idleNotification.icon = R.drawable.uno_alarm_white;
                    // The title depends on whether the brightness mode is automatic. The ticker
                    // below repeats the same choice.
                    this.service.idleNotification
                            .setLatestEventInfo(
                                    this.service.getApplicationContext(),
                                    BatteryService.getScreenBrightnessMode(this.service) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? this.service
                                            .getResources().getString(
                                                    R.string.bright_system_title)
                                            : this.service
                                                    .getResources()
                                                    .getString(
                                                            R.string.bright_manual_tag),
                                    this.service
                                            .getResources()
                                            .getString(
                                                    R.string.bright_manual_content),
                                    this.service.brightnessPendingIntent);
                    this.service.idleNotification.tickerText = BatteryService.getScreenBrightnessMode(this.service) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? this.service
                            .getResources().getString(
                                    R.string.bright_system_title)
                            : this.service.getResources().getString(
                                    R.string.bright_manual_tag);
                    this.service.idleNotification.defaults = Notification.DEFAULT_SOUND;
                    this.service.idleNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    this.service.notificationManager.notify(5,
                            this.service.idleNotification);
                    // Blocks further brightness alerts until the next screen-on clears this flag.
                    this.service.mobileWasEnabled = true;
                }
            }
        }
        if (this.service.infoLogEnabled) {
            Log.d(this.service.logTag, "RX=[" + TrafficStats.getTotalRxPackets()
                    + "] , TX=[" + TrafficStats.getTotalTxPackets() + "]");
            Log.i(this.service.logTag, "Network status : WIFI="
                    + this.service.wifiManager.isWifiEnabled() + ", Mobile="
                    + this.service.isMobileDataEnabled() + ", Sync="
                    + ContentResolver.getMasterSyncAutomatically());
            Log.w(this.service.logTag, "Network status : WIFI-Flag="
                    + this.service.wifiWasEnabled + ", Mobile-Flag="
                    + this.service.mobileWasEnabled + ", Sync-Flag="
                    + this.service.masterSyncEnabled);
        }
        // Runs on every pass, including while the screen is off, when the alert section above is
        // skipped.
        BatteryService.pollNetworkState(this.service);
        // Reschedule the next check
        this.service.handler.postDelayed(this, this.service.timeoutMs
                / this.service.currentStep);
    }
}
