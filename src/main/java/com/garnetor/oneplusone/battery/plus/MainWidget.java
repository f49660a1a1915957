/*
 * Draws a home-screen battery widget entirely from broadcasts handled in onReceive. An intent with
 * no action, or the system widget update, draws a waiting view: an unknown battery icon, the app
 * label with a waiting line, and blank detail lines. The system update also broadcasts
 * serviceUpdateAction with no extras, asking for a data refresh. An updateAction broadcast carries
 * the extras (level, four text lines, usage ratio, charging) that fill the detailed view. Every
 * redraw builds a new RemoteViews, sets a click that opens DebugActivity, and pushes it to all
 * instances of this provider; enable and disable events only send analytics events.
 */
package com.garnetor.oneplusone.battery.plus;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.analytics.tracking.android.EasyTracker;

public class MainWidget extends AppWidgetProvider {

	/**
	 * Action of the broadcasts that carry battery data to the widget; MainWidget4x2 declares an
	 * identical string, so one such broadcast matches both providers' checks.
	 */
	public static String updateAction = "com.garnetor.oneplusone.battery.UPDATE";
	/**
	 * Action this widget broadcasts, with no extras, to ask for fresh data.
	 */
	public static String serviceUpdateAction = "com.garnetor.oneplusone.battery.UPDATE_TO_SERVICE";

	private String logTag = "MainWidget";
	private boolean debug = false;
    
	private int count = 0;
	/**
	 * Row index into colorTable; nothing in this class assigns it after its declaration, so the
	 * first row of colors is always used.
	 */
	private int colorScheme = 0;
	
	// Row: color scheme
	// Column: title, prefix, estimate, suffix
	private int colorTable[][] = { {0xffccddff, 0xfffedcba, 0xffff5555, 0xfffedcba},
								{0xff3344bb, 0xff111111, 0xffaa0000, 0xff111111} };

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	/**
	 * Because this override does not call super, the AppWidgetProvider dispatch to onUpdate,
	 * onEnabled and onDisabled never runs from here, and every action is handled inline below.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Handling a null action first also keeps every equals call in the else branch from being
		// made on null.
		if(intent.getAction() == null) {
			RemoteViews remoteViews = new RemoteViews(
					context.getPackageName(), R.layout.main_widget);

			remoteViews.setImageViewResource(R.id.imgBatchIcon, R.drawable.stat_sys_battery_unknown);
			remoteViews.setTextColor(R.id.txtMain, colorTable[colorScheme][0]);
			remoteViews.setTextViewText(R.id.txtMain, context.getResources().getString(R.string.app_label) + "\n" +
					context.getResources().getString(R.string.waiting));
			remoteViews.setTextViewText(R.id.txtSub, "");
			remoteViews.setTextViewText(R.id.txtSubA, "");
			remoteViews.setTextViewText(R.id.txtSubB, "");
			remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_none);
			
			// Open debug info activity
            Intent debugIntent = new Intent(context, DebugActivity.class);
            // With request code 0 and flags 0, an existing PendingIntent for an equal
            // DebugActivity intent is returned instead of a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, debugIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.widgetLayout, pendingIntent);
			
			// Updating by ComponentName redraws every placed instance of this provider with the
			// same views, not a single widget id.
			ComponentName comName = new ComponentName(context, MainWidget.class);
			AppWidgetManager mgr   = AppWidgetManager.getInstance(context);
			
			mgr.updateAppWidget(comName, remoteViews);
			
			
		} else {
			// ENABLED and DISABLED only report to analytics and do not redraw. EasyTracker is
			// given the context before its tracker is used.
			if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
			{
				EasyTracker.getInstance().setContext(context);
				EasyTracker.getTracker().sendEvent("Widget Battery Usage", "onEnabled", null, 0L);
				Log.e(logTag, "onEnabled");
			}
			if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
			{
				EasyTracker.getInstance().setContext(context);
				EasyTracker.getTracker().sendEvent("Widget Battery Usage", "onDisabled", null, 0L);
				Log.e(logTag, "onDisabled");
			}
			// System widget update: ask the service to update and show the waiting state.
			if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
			{
				// Update service
				Intent updateIntent = new Intent();
				// The refresh request goes out as an implicit broadcast, and the waiting view
				// below is drawn at once without waiting for a reply.
				updateIntent.setAction(MainWidget.serviceUpdateAction);
				context.sendBroadcast(updateIntent);
				
				RemoteViews remoteViews = new RemoteViews(
						context.getPackageName(), R.layout.main_widget);
				// Change image and text
				remoteViews.setImageViewResource(R.id.imgBatchIcon, R.drawable.stat_sys_battery_unknown);
				remoteViews.setTextColor(R.id.txtMain, colorTable[colorScheme][0]);
				remoteViews.setTextViewText(R.id.txtMain, context.getResources().getString(R.string.app_label) + "\n" +
						context.getResources().getString(R.string.waiting));
				remoteViews.setTextViewText(R.id.txtSub, "");
				remoteViews.setTextViewText(R.id.txtSubA, "");
				remoteViews.setTextViewText(R.id.txtSubB, "");
				remoteViews.setImageViewResource(R.id.imgIcon_Batc, R.drawable.battery_bkgd_none);
				
				// Open debug activity
                Intent bar = new Intent(context, DebugActivity.class);
                PendingIntent quickBar = PendingIntent.getActivity(context, 0, bar, 0);
                remoteViews.setOnClickPendingIntent(R.id.widgetLayout, quickBar);
				
				ComponentName comName = new ComponentName(context, MainWidget.class);
				AppWidgetManager mgr = AppWidgetManager.getInstance(context);
				
				try {
					mgr.updateAppWidget(comName, remoteViews);
				} catch(NullPointerException npe) {
					
				}
			}
			// Update widget from service
			if(intent.getAction().equals(MainWidget.updateAction))
			{
				// Missing extras fall back to defaults: SERVICE_STOPPED false leads into the
				// detailed branch, LEVEL 0 picks stat_sys_battery_00, and USAGE_RATIO 0 takes the
				// no-usage path.
				boolean bServiceStopped = intent.getBooleanExtra("SERVICE_STOPPED",false);
				int iBatLevel = intent.getIntExtra("LEVEL", 0);
				String cTitle = intent.getStringExtra("TITLE");
				String cPrefix = intent.getStringExtra("PREFIX");
				String cEstimate = intent.getStringExtra("ESTIMATE");
				String cSuffix = intent.getStringExtra("SUFFIX");
				float  fUsageRatio = intent.getFloatExtra("USAGE_RATIO", 0);
				String cMultiple = intent.getStringExtra("MULTIPLE");
				boolean bCharging = intent.getBooleanExtra("CHARGING", false);
				
				// 1. Prepare RemoteViews object
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.main_widget);
				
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
					
					
				} else {	// Update detail info
					// Battery level icons are consecutive drawables
					remoteViews.setImageViewResource(R.id.imgBatchIcon, R.drawable.stat_sys_battery_00 + iBatLevel);
					remoteViews.setTextColor(R.id.txtMain, colorTable[colorScheme][0]);
					remoteViews.setTextViewText(R.id.txtMain, cTitle);
					remoteViews.setTextColor(R.id.txtSub, colorTable[colorScheme][1]);
					remoteViews.setTextViewText(R.id.txtSub, cPrefix);
					remoteViews.setTextColor(R.id.txtSubA, colorTable[colorScheme][2]);
					remoteViews.setTextViewText(R.id.txtSubA, cEstimate);
					remoteViews.setTextColor(R.id.txtSubB, colorTable[colorScheme][3]);
					remoteViews.setTextViewText(R.id.txtSubB, cSuffix);
					

					// The ratio picks the background: at or below 0 it depends on charging, (0,
					// 0.07] gives bad, (0.07, 0.20] warn, (0.20, 0.40] okay, and anything higher
					// good. Example: 0.15 fails the first two tests and lands on warn; a NaN ratio
					// fails every comparison and falls through to good.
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
				}
				
				// On clicked Pending Intent
                Intent bar = new Intent(context, DebugActivity.class);
                // Set after the stopped/detailed branch, so in either case a tap on the layout
                // opens DebugActivity.
                PendingIntent quickBar = PendingIntent.getActivity(context, 0, bar, 0);
                remoteViews.setOnClickPendingIntent(R.id.widgetLayout, quickBar);
				
				// 3. Update widget
				ComponentName comName = new ComponentName(context, MainWidget.class);
				AppWidgetManager mgr = AppWidgetManager.getInstance(context);
				try {
					// Any exception from the update is caught, and this broadcast then ends
					// without a redraw.
					mgr.updateAppWidget(comName, remoteViews);
				} catch(Exception e) {
					
				}
				
			}
			
		}
	}

}
