/*
 * Stand-in for the analytics SDK's tracker type (Google Analytics, not available here). Events
 * go to the log under the tag "Analytics".
 */
package com.google.b.a.a;

public interface af {
	void a(String category, String action, String label, Long value);
}
