/*
 * Draws a larger battery widget that adds Wi-Fi, GPS, Bluetooth, brightness and power-usage
 * buttons, all from broadcasts handled in onReceive. An intent with no action draws a waiting
 * view. A system widget update broadcasts serviceUpdateAction, then draws the waiting view only
 * when SERVICE_STOPPED is true or absent. An updateAction broadcast carries battery level, four
 * text lines, usage ratio and charging state, and the handler also reads live Wi-Fi, GPS and
 * Bluetooth state to choose checked or plain toggle icons. While the service runs each button
 * opens its handler activity, when stopped the toggle clicks are cleared, and every view drawn
 * gives the whole layout a click that opens DebugActivity.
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

public class MainWidget4x2 extends AppWidgetProvider {

	/**
	 * Same string as MainWidget.updateAction, held in a private copy that this class matches
	 * against.
	 */
	private static String updateAction = "com.garnetor.oneplusone.battery.UPDATE";
	private static String serviceUpdateAction = "com.garnetor.oneplusone.battery.UPDATE_TO_SERVICE";
	/**
	 * Each branch assigns a fresh RemoteViews here before setting anything, so no view state
	 * carries over from an earlier broadcast.
	 */
	private RemoteViews remoteViews;
	
    
	private String logTag = "MainWidget_4x2";
	/**
	 * True, so every broadcast logs its action and the update paths log extra detail.
	 */
	private boolean debugEnabled = true;
	
	private int count = 0;
	/**
	 * Row index into colorTable; only its declaration assigns it, so the first row is always used.
	 */
	private int colorScheme = 0;
	
	// Row: color scheme
	// Column: title, prefix, estimate, suffix
	private int colorTable[][] = { {0xffccddff, 0xfffedcba, 0xffff5555, 0xfffedcba},
								{0xff3344bb, 0xff111111, 0xffaa0000, 0xff111111} };
	
	/**
	 * Splits the comma-separated LOCATION_PROVIDERS_ALLOWED value and returns true only if an
	 * entry equals "gps", ignoring case. "network,gps" gives true, while an empty string splits
	 * into one empty entry and gives false. A missing setting also gives false.
	 */
	private static boolean isGpsEnabled(Context context) {
	    // Reads the comma-separated list of allowed location providers from the secure settings;
	    // it is null when the setting is unset.
	    String provider = Settings.Secure.getString(context.getContentResolver(),
	        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	    if (provider == null)
	    	return false;

	    String providerArr[] = provider.split(",");
	    boolean find = false;
	    for(int i = 0; i < providerArr.length; i++) {
	    	String p = providerArr[i];
	    	// Entries are not trimmed, so a value like "network, gps" yields " gps", which does
	    	// not match.
	    	if(p.toLowerCase().equals("gps")) {
	    		find = true;
	    		break;
	    	}
	    }
	    return find;
	}


	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	/**
	 * This override does not call super, so the base class never dispatches these broadcasts to
	 * onUpdate, onEnabled or onDisabled.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Logging runs before the null check, so an intent with no action logs "Action=null".
		if(debugEnabled)
			Log.i(logTag, "Action=" + intent.getAction());
			
		// Fresh widget
		if(intent.getAction() == null) {
			remoteViews = new RemoteViews(
					context.getPackageName(), R.layout.main_widget_4x2);
			// Change the image and text
			remoteViews.setImageViewResource(R.id.imgBatchIcon, R.drawable.stat_sys_battery_unknown);
			remoteViews.setTextColor(R.id.txtMain, colorTable[colorScheme][0]);
			remoteViews.setTextViewText(R.id.txtMain, context.getResources().getString(R.string.app_label) + "\n" +
					context.getResources().getString(R.string.waiting));
			remoteViews.setTextViewText(R.id.txtSub, "");
			remoteViews.setTextViewText(R.id.txtSubA, "");
			remoteViews.setTextViewText(R.id.txtSubB, "");
			remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_none);
			remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_none);
			
			// Change the toggle icon
			remoteViews.setImageViewResource(R.id.img_wifi, R.drawable.wifi_mode_on);
			remoteViews.setImageViewResource(R.id.img_gps, R.drawable.gps_navi);
			remoteViews.setImageViewResource(R.id.img_bt, R.drawable.bt_on);
			// On clicked Set pending Intent
            Intent openDebugActivity = new Intent(context, DebugActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openDebugActivity, 0);
            remoteViews.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);
            // One PendingIntent serves the layout and every toggle, so in the waiting view any of
            // these taps opens DebugActivity.
            remoteViews.setOnClickPendingIntent(R.id.img_wifi, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.img_gps, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.img_bt, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.img_bright, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.img_power, pendingIntent);
			
			ComponentName comName = new ComponentName(context, MainWidget4x2.class);
			AppWidgetManager mgr   = AppWidgetManager.getInstance(context);
			
			// Update widget
			mgr.updateAppWidget(comName, remoteViews);
			// Returning here keeps the later equals calls from running on a null action.
			return;
		} 
			
		// ENABLED falls through to the later checks, none of which match it, while DISABLED
		// returns. Both report to analytics after EasyTracker is given the context.
		if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
			EasyTracker.getInstance().setContext(context);
			EasyTracker.getTracker().sendEvent("Widget Battery Usage + Toggles", "onEnabled", null, 0L);
			Log.e(logTag, "onEnabled");
		}
		if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
			EasyTracker.getInstance().setContext(context);
			EasyTracker.getTracker().sendEvent("Widget Battery Usage + Toggles", "onDisabled", null, 0L);
			Log.e(logTag, "onDisabled");
			return;
		}
		
		// System widget update: ask the service to update; show the waiting state if it is stopped.
		if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
		{
			// Update service
			Intent updateIntent = new Intent();
			updateIntent.setAction(serviceUpdateAction);
			// The refresh request goes out before the view check, whatever SERVICE_STOPPED holds.
			context.sendBroadcast(updateIntent);
			
			if(debugEnabled) {
				Log.i(logTag, "--------------------------------");
				Log.i(logTag, "       Widget update !!   Service stop = " + intent.getBooleanExtra("SERVICE_STOPPED", true));
				Log.i(logTag, "--------------------------------");
			}

			// SERVICE_STOPPED defaults to true, so an update broadcast without the extra draws the
			// waiting view; only an explicit false skips the redraw and leaves the current view in
			// place.
			if(intent.getBooleanExtra("SERVICE_STOPPED", true)) {
				remoteViews = new RemoteViews(context.getPackageName(), R.layout.main_widget_4x2);
				// Change image and text
				remoteViews.setImageViewResource(R.id.imgBatchIcon, R.drawable.stat_sys_battery_unknown);
				remoteViews.setTextColor(R.id.txtMain, colorTable[colorScheme][0]);
				remoteViews.setTextViewText(R.id.txtMain, context.getResources().getString(R.string.app_label) + "\n" +
						context.getResources().getString(R.string.waiting));
				remoteViews.setTextViewText(R.id.txtSub, "");
				remoteViews.setTextViewText(R.id.txtSubA, "");
				remoteViews.setTextViewText(R.id.txtSubB, "");
				remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_none);
				remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_none);
				
				// Change the toggle icon
				remoteViews.setImageViewResource(R.id.img_wifi, R.drawable.wifi_mode_on);
				remoteViews.setImageViewResource(R.id.img_gps, R.drawable.gps_navi);
				remoteViews.setImageViewResource(R.id.img_bt, R.drawable.bt_on);
				// On clicked Set pending Intent
	            Intent openDebugActivity = new Intent(context, DebugActivity.class);
	            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openDebugActivity, 0);
	            remoteViews.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);
	            remoteViews.setOnClickPendingIntent(R.id.img_wifi, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.img_gps, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.img_bt, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.img_bright, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.img_power, pendingIntent);
				
				ComponentName comName = new ComponentName(context, MainWidget4x2.class);
				AppWidgetManager mgr = AppWidgetManager.getInstance(context);
				
				try {
					mgr.updateAppWidget(comName, remoteViews);
				} catch(NullPointerException npe) {}
			}
			return;
		}
		
		// Update widget from service
		if(intent.getAction().equals(updateAction))
		{
			// Defaults to true here, unlike MainWidget, so a data broadcast missing
			// SERVICE_STOPPED shows the waiting view rather than the detail text.
			boolean bServiceStopped = intent.getBooleanExtra("SERVICE_STOPPED",true);
			int iBatLevel = intent.getIntExtra("LEVEL", 0);
			String cTitle = intent.getStringExtra("TITLE");
			String cPrefix = intent.getStringExtra("PREFIX");
			String cEstimate = intent.getStringExtra("ESTIMATE");
			String cSuffix = intent.getStringExtra("SUFFIX");
			float  fUsageRatio = intent.getFloatExtra("USAGE_RATIO", 0);
			String cMultiple = intent.getStringExtra("MULTIPLE");
			boolean bCharging = intent.getBooleanExtra("CHARGING", false);
			
			// Query the Wifi state
			WifiManager mWifiEnabled = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			// Toggle states are read live at draw time, not taken from the intent extras.
			boolean bWifi = mWifiEnabled.isWifiEnabled();
			// Query the GPS state
			boolean bGps = isGpsEnabled(context);
			// Query the bluetooth state
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null on a device without Bluetooth; iBtEnabled then stays
			// 0 and the plain bt_on icon is shown.
			int iBtEnabled = 0;
			if(mBluetoothAdapter != null) {
				if(mBluetoothAdapter.isEnabled())
					iBtEnabled = 1;
			}
			
			// 1. Prepare RemoteViews object
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.main_widget_4x2);
			
			// 2. If service stopped
			if(bServiceStopped) {
				// Change image and text
				remoteViews.setTextColor(R.id.txtMain, colorTable[colorScheme][0]);
				remoteViews.setImageViewResource(R.id.imgBatchIcon, R.drawable.stat_sys_battery_unknown);
				remoteViews.setTextViewText(R.id.txtMain, context.getResources().getString(R.string.app_label) + "\n" +
						context.getResources().getString(R.string.waiting));
				remoteViews.setTextViewText(R.id.txtSub, "");
				remoteViews.setTextViewText(R.id.txtSubA, "");
				remoteViews.setTextViewText(R.id.txtSubB, "");
				remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_none);
				// Change the toggle button icon
				remoteViews.setImageViewResource(R.id.img_wifi, R.drawable.wifi_mode_on);
				remoteViews.setImageViewResource(R.id.img_gps, R.drawable.gps_navi);
				remoteViews.setImageViewResource(R.id.img_bt, R.drawable.bt_on);
				
				// Remove the toggle click intents
	            remoteViews.setOnClickPendingIntent(R.id.img_wifi, null);
                remoteViews.setOnClickPendingIntent(R.id.img_gps, null);
                remoteViews.setOnClickPendingIntent(R.id.img_bt, null);
                remoteViews.setOnClickPendingIntent(R.id.img_bright, null);
                remoteViews.setOnClickPendingIntent(R.id.img_power, null);
	            
			} else {	// Update detail info
				// Change the toggle button icon
				remoteViews.setImageViewResource(R.id.img_wifi, bWifi ? R.drawable.wifi_mode_on_check : R.drawable.wifi_mode_on);
				remoteViews.setImageViewResource(R.id.img_gps, bGps ? R.drawable.gps_navi_check : R.drawable.gps_navi);
				remoteViews.setImageViewResource(R.id.img_bt, (iBtEnabled != 0) ? R.drawable.bt_on_check : R.drawable.bt_on);
				
				// Change battery level icon
				remoteViews.setImageViewResource(R.id.imgBatchIcon, R.drawable.stat_sys_battery_00 + iBatLevel);
				remoteViews.setTextColor(R.id.txtMain, colorTable[colorScheme][0]);
				remoteViews.setTextViewText(R.id.txtMain, cTitle);
				remoteViews.setTextColor(R.id.txtSub, colorTable[colorScheme][1]);
				remoteViews.setTextViewText(R.id.txtSub, cPrefix);
				remoteViews.setTextColor(R.id.txtSubA, colorTable[colorScheme][2]);
				remoteViews.setTextViewText(R.id.txtSubA, cEstimate);
				remoteViews.setTextColor(R.id.txtSubB, colorTable[colorScheme][3]);
				remoteViews.setTextViewText(R.id.txtSubB, cSuffix);

				// Same ratio bands as MainWidget. Example: 0.30 passes the first three tests and
				// lands on okay, and 0.41 falls through to good.
				if(fUsageRatio <= 0) {	// No usage
					if(bCharging) {
						remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_chg);
					} else {	// No charging
						remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_none);
					}
				}
				else if(fUsageRatio <= 0.07f) remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_bad);
				else if(fUsageRatio > 0.07f && fUsageRatio <= 0.20f) remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_warn);
				else if(fUsageRatio > 0.20f && fUsageRatio <= 0.40f) remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_okay);
				else remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_good);
				
						// On clicked set pending intent
		            Intent openWifiActivity = new Intent(context, ToggleWifiHandler.class);
		            openWifiActivity.putExtra("launcher", "wifi");
		            // All five buttons use request code 0 but target different activity classes,
		            // so each PendingIntent is distinct; FLAG_UPDATE_CURRENT makes a reused one
		            // carry the current launcher extra.
		            PendingIntent pendingMain = PendingIntent.getActivity(context, 0, openWifiActivity, PendingIntent.FLAG_UPDATE_CURRENT);
		            remoteViews.setOnClickPendingIntent(R.id.img_wifi, pendingMain);
		            
		            Intent openGpsActivity = new Intent(context, ToggleGpsHandler.class);
		            openGpsActivity.putExtra("launcher", "gps");
		            PendingIntent pendingGps = PendingIntent.getActivity(context, 0, openGpsActivity, PendingIntent.FLAG_UPDATE_CURRENT);
	                remoteViews.setOnClickPendingIntent(R.id.img_gps, pendingGps);
	                
	                // On clicked set pending intent to activity
	                Intent openBtActivity = new Intent(context, ToggleBtHandler.class);
	                openBtActivity.putExtra("launcher", "bluetooth");
	                PendingIntent pendingBt = PendingIntent.getActivity(context, 0, openBtActivity, PendingIntent.FLAG_UPDATE_CURRENT);
	                remoteViews.setOnClickPendingIntent(R.id.img_bt, pendingBt);
	                
	                Intent openBrightActivity = new Intent(context, ToggleBrightnessHandler.class);
	                openBrightActivity.putExtra("launcher", "brightness");
	                PendingIntent pendingBright = PendingIntent.getActivity(context, 0, openBrightActivity, PendingIntent.FLAG_UPDATE_CURRENT);
	                remoteViews.setOnClickPendingIntent(R.id.img_bright, pendingBright);
	                
	                // The power button starts PowerConsumption with no launcher extra.
	                Intent openPowerActivity = new Intent(context, PowerConsumption.class);
	                PendingIntent pendingPower = PendingIntent.getActivity(context, 0, openPowerActivity, PendingIntent.FLAG_UPDATE_CURRENT);
	                remoteViews.setOnClickPendingIntent(R.id.img_power, pendingPower);
			}
			
			// On clicked Pending Intent
			if(debugEnabled)
			Log.e(logTag,"Update widget ! Battery Level:["+iBatLevel+"], " + cMultiple + ", " + fUsageRatio);
            // Set after both branches, so the layout opens DebugActivity whether or not the
            // service is stopped.
            Intent openDebugActivity = new Intent(context, DebugActivity.class);
            PendingIntent pendingDebug = PendingIntent.getActivity(context, 0, openDebugActivity, 0);
            remoteViews.setOnClickPendingIntent(R.id.widgetLayout, pendingDebug);

			
			// 3. Update widget
			ComponentName comName = new ComponentName(context, MainWidget4x2.class);
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			try {
				// Any exception from the update is caught, and the broadcast then ends without a
				// redraw.
				mgr.updateAppWidget(comName, remoteViews);
			} catch(Exception e) {}
			
		}
	}
    
}
