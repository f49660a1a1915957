/*
 * Subclass of ScaleGestureDetector whose protected constructor passes context and listener
 * straight through.
 */
package com.dorraro.chart.gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

public class ScaleGestureHelper extends ScaleGestureDetector {
	protected ScaleGestureHelper(Context context, OnScaleGestureListener listener) {
		super(context, listener);
	}
}
