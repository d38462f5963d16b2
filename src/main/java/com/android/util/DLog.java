package com.android.util;

import android.util.Log;

/**
 * 调试日志 (android.util.Log 的封装)
 * 
 * DEBUG 为 false 时不输出任何日志。
 */
public final class DLog {

	/** 日志开关 */
	public static boolean DEBUG = true;

	private DLog() {
	}

	public static void v(String tag, String msg) {
		// DEBUG is public and not final, so it can be switched at runtime. Callers still build the
		// message string even when logging is off.
		if (DEBUG) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}
}
