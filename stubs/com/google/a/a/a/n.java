/*
 * Stand-in for an older build of the analytics SDK's tracker entry point (Google Analytics, not
 * available here); it is the same stand-in as com.google.b.a.a.n.
 */
package com.google.a.a.a;

public class n extends com.google.b.a.a.n {
}
