/*
 * Stand-in for the app's backend (test code only): a coupon (api.md §B) behind its activation
 * code; owner is 0 until a user activates the code. Times are unix seconds.
 */
package com.zenberio.stubserver;

final class Coupon {

	final String key;
	String name;
	String money;
	String condition;
	/** Usage notes; "#-#" marks a line break. */
	String attention;
	long start;
	long end;
	int owner;

	Coupon(String key) {
		this.key = key;
	}

	/** 0 usable, 1 expired. */
	int status() {
		return end * 1000L < System.currentTimeMillis() ? 1 : 0;
	}
}
