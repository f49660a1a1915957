/*
 * Toggles Bluetooth from the main screen's button and updates the button's text colour and
 * background to match. The current state comes from DebugActivity.isBluetoothEnabled, and the
 * request goes through DebugActivity.toggleBluetooth, whose boolean result decides between
 * restyling the button and showing a "no bluetooth" toast. The toast replaces the activity's
 * shared pendingToast, so only one such tip is visible at a time.
 */
package com.garnetor.oneplusone.battery.plus;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

final class BluetoothToggleClickListener implements View.OnClickListener {
	
	private DebugActivity activity;
	
	BluetoothToggleClickListener(DebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EasyTracker.getTracker().sendEvent("Main", "Buttons", "BT", 0L);
		// Bluetooth ON/OFF
		if (DebugActivity.isBluetoothEnabled(activity)) {
			// The button is restyled only when the toggle call reports success; otherwise it keeps
			// its old look.
			if (DebugActivity.toggleBluetooth(activity, false)) {
				activity.bluetoothButton.setTextColor(0xFF888888);
				activity.bluetoothButton
						.setBackgroundResource(R.drawable.btn_bt_off);
			} else {
				// Cancels any tip still showing before the new toast is stored in pendingToast, so
				// toasts do not queue up; the four leading line breaks place the message lower
				// inside the toast.
				activity.pendingToast.cancel();

				activity.pendingToast = Toast
						.makeText(
								activity.getBaseContext(),
								"\n\n\n\n"
										+ activity
												.getResources()
												.getString(
														R.string.no_bluetooth),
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

		} else {
			// Turning Bluetooth on follows the same pattern, with the cyan text and the "on"
			// background on success.
			if (DebugActivity.toggleBluetooth(activity, true)) {
				activity.bluetoothButton.setTextColor(0xFF00FFFF);
				activity.bluetoothButton
						.setBackgroundResource(R.drawable.btn_bt_on);
			} else {
				activity.pendingToast.cancel();
				activity.pendingToast = Toast
						.makeText(
								activity.getBaseContext(),
								"\n\n\n\n"
										+ activity
												.getResources()
												.getString(
														R.string.no_bluetooth),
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
		
		
	}
	
}
