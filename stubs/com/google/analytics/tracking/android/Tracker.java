/*
 * Stand-in for the analytics SDK's Tracker (Google Analytics, not available here). Events go to
 * the log under the tag "Analytics".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("Analytics", category + "/" + action + "/" + label + "/" + value);
	}
}
