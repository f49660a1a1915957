/*
 * Highlights the PowerConsumption screen's trafficButton on touch, whichever view it is attached
 * to. Pressing turns the background gray with a blue tint, and releasing restores the dark
 * background and clears the tint. It returns false, so the touch still reaches the view's other
 * handlers, such as click.
 */
package com.garnetor.oneplusone.battery.plus;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

// Handles image buttons touching
final class TouchHighlightListener implements View.OnTouchListener {

	private PowerConsumption consumption;

	TouchHighlightListener(PowerConsumption powerConsumption) {
		this.consumption = powerConsumption;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			consumption.trafficButton.setBackgroundColor(Color.GRAY);
			// The alpha of 0xA0 lets the image show through the blue tint.
			consumption.trafficButton.setColorFilter(0xA0002060, PorterDuff.Mode.SRC_ATOP);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			consumption.trafficButton.setBackgroundColor(0xFF444444);
			// A colour of 0 is fully transparent, which removes the tint.
			consumption.trafficButton.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
		}
		return false;
	}
}
