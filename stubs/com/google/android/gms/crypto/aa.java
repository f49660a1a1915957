/*
 * Stand-in for an empty parameter type of the Google Play services library that
 * com.google.a.a.c takes.
 */
package com.google.android.gms.crypto;

public class aa {
}
