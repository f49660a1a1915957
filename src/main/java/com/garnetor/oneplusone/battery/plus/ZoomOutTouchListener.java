/*
 * Presses the scroll down icon and, on release, halves the graph viewport size so that less
 * history is shown in more detail. An empty viewport shows the history_empty toast instead.
 */
package com.garnetor.oneplusone.battery.plus;

import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class ZoomOutTouchListener implements View.OnTouchListener {
	
	private DebugActivity activity;
	
	ZoomOutTouchListener(DebugActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.scrollDownIcon.setColorFilter(0xA0002060,
					PorterDuff.Mode.SRC_ATOP);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.scrollDownIcon.setColorFilter(0x0, PorterDuff.Mode.SRC_ATOP);
			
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
				
			} else if(activity.graphView.getViewportSize() > 29.0) {
				// Halving continues only while the size is above 29, e.g. 40 becomes 20 and
				// further presses then do nothing.
				activity.graphView.setViewportSize(activity.graphView.getViewportSize() / 2);
				Log.e(activity.logTag, "viewportSize=" + activity.graphView.getViewportSize());
				activity.graphView.redraw();
			}
			
				
			
			
		}
		
		
		// Returns true so the view keeps receiving the gesture and ACTION_UP arrives here.
		return true;
	}
	
}
