/*
 * Tints the mode icon while it is pressed: on ACTION_DOWN it overlays a translucent dark blue, and
 * on ACTION_UP it clears the tint with a transparent colour.
 */
package com.garnetor.oneplusone.battery.plus;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

final class ColorFilterTouchListener implements View.OnTouchListener {

	private DebugActivity activity;
	
	ColorFilterTouchListener(DebugActivity activity) {
		this.activity = activity;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.modeIcon.setColorFilter(0xA0002060, PorterDuff.Mode.SRC_ATOP);
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			activity.modeIcon.setColorFilter(0x0, PorterDuff.Mode.SRC_ATOP);
		}
		
		// Returns false so the event is not consumed and the view's own touch handling, such as
		// its click listener, still runs.
		return false;
	}

}
