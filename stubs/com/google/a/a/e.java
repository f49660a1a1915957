/*
 * Stand-in for an empty type of the Google client library that com.google.a.a.c implements.
 */
package com.google.a.a;

public interface e {
}
