/*
 * Stand-in for the Umeng analytics SDK, which cannot be had here.
 * Only the members this app calls; no statistics are collected or sent, every call does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void reportError(Context context, String error) {
	}

	public static void setAutoLocation(boolean autoLocation) {
	}
}
