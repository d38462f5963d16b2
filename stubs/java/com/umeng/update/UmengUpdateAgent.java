/*
 * Stand-in for the Umeng update SDK, which cannot be had here.
 * There is no update server: update() answers the registered listener, on the main thread, that
 * there is no new version. Status 0 is the one the app's UmengUpdate handles as a finished check
 * with nothing to do (it stores the check date). Nothing is ever downloaded or shown.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int STATUS_NO_UPDATE = 0;

	private static UmengUpdateListener sUpdateListener = null;

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = sUpdateListener;
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}

	// no network condition or popup applies: no check goes out and no dialog is shown
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean updateAutoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		// nothing is ever downloaded, so the listener is never called
	}
}
