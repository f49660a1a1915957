/*
 * Refreshes the battery level on demand. It reads the sticky battery broadcast, writes the level
 * into the label and picks the matching battery icon, then shows a refresh tip as the activity's
 * shared pendingToast.
 */
package com.garnetor.oneplusone.battery.plus;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

final class RefreshClickListener implements View.OnClickListener {
	
	private DebugActivity activity;

	RefreshClickListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		EasyTracker.getTracker().sendEvent("Main", "Buttons", "Refresh", 0L);
		
		// Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent;
		// nothing is left registered.
		Intent batteryStatus = activity.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// The level feeds both the label and the icon, e.g. 57 gives "…:57%" and the drawable id
		// 57 past battery_icon_0, so the icon resources must have consecutive ids.
		int incomingValue = batteryStatus.getIntExtra(
				BatteryManager.EXTRA_LEVEL, -1);

		activity.levelText = (TextView) activity.findViewById(R.id.current_battery_level_txt);
		activity.levelText.setText(activity.getResources().getString(
				R.string.battery_level_label)
				+ ":" + incomingValue + "%");

		// Battery 상태에 따라 변하는 image resources
		activity.batteryIcon.setImageResource(R.drawable.battery_icon_0
				+ incomingValue);

		// Show tooltip help.
		activity.pendingToast.cancel();
		// The old tip is cancelled first and the new toast is stored, so a later click can cancel
		// it.
		activity.pendingToast = Toast
				.makeText(
						activity.getBaseContext(),
						"\n\n\n\n" + activity.getResources().getString(R.string.refresh_tip),
						Toast.LENGTH_SHORT);
		View toastView = activity.pendingToast.getView();
		toastView.setBackgroundColor(0xFF4466AA);
		toastView
				.setBackgroundResource(R.drawable.recycle);
		TextView dialogTitle = (TextView) toastView
				.findViewById(android.R.id.message);
		dialogTitle.setTextColor(0xFF000000);
		dialogTitle.setTextSize(15f);
		activity.pendingToast.setGravity(Gravity.CENTER, 0, 0);
		activity.pendingToast.show();
		
	}
	
}
