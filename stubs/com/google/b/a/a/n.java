/*
 * Stand-in for the analytics SDK's tracker entry point (Google Analytics, not available here):
 * a() is the instance, a(Context) hands it the context and b() is the tracker. Events go to the
 * log under the tag "Analytics".
 */
package com.google.b.a.a;

import android.content.Context;
import android.util.Log;

public class n implements af {

	private static final n instance = new n();

	public static n a() {
		return instance;
	}

	public static n b() {
		return instance;
	}

	public void a(Context context) {
	}

	@Override
	public void a(String category, String action, String label, Long value) {
		Log.i("Analytics", category + "/" + action + "/" + label + "/" + value);
	}
}
