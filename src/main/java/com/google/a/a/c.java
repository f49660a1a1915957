/*
 * Implements e; its constructor takes an aa argument and keeps nothing.
 */
package com.google.a.a;

import com.google.android.gms.crypto.aa;

public class c implements e {

	public c(aa params) {
	}
}
