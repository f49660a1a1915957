/*
 * Shows a "history empty" toast when the graph has no viewport to show, and does nothing
 * otherwise.
 */
package com.garnetor.oneplusone.battery.plus;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class ViewportEmptyClickListener implements View.OnClickListener {
	
	private DebugActivity activity;
	
	ViewportEmptyClickListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		// A viewport size of zero or less is taken as having no history to show.
		if(activity.graphView.getViewportSize() <= 0) {
			activity.pendingToast.cancel();

			
			Toast toast = Toast.makeText(activity.getBaseContext(), "\n\n\n\n" + activity.getResources().getString(R.string.history_empty), Toast.LENGTH_SHORT);
			View toastView = toast.getView();
			toastView.setBackgroundColor(0xFF4466AA);
			toastView.setBackgroundResource(R.drawable.recycle);
			TextView dialogTitle = (TextView)toastView.findViewById(android.R.id.message);
			dialogTitle.setTextColor(0xFF000000);
			dialogTitle.setTextSize(15f);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
		}
		
	}
	
}
