/*
 * Stand-in for the Baidu location SDK, which cannot be had here: the device's location.
 * After start() or requestLocation() it reports one GPS fix to the registered listeners, on the
 * main thread. The position is read from the system properties zenberio.lat and zenberio.lng
 * (default: 39.9087, 116.3975, Beijing); the address is a fixed string.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

	private static final String ADDRESS = "北京市东城区东长安街";

	private ArrayList<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted = false;
	private boolean mFixPending = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		mStarted = true;
		reportFix();
	}

	public void stop() {
		mStarted = false;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void requestLocation() {
		if (mStarted) {
			reportFix();
		}
	}

	// A start and a request made together give one fix.
	private void reportFix() {
		if (mFixPending) {
			return;
		}
		mFixPending = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mFixPending = false;
				if (!mStarted) {
					return;
				}
				double lat = Double.parseDouble(System.getProperty("zenberio.lat", "39.9087"));
				double lng = Double.parseDouble(System.getProperty("zenberio.lng", "116.3975"));
				BDLocation location = new BDLocation(BDLocation.TypeGpsLocation, lat, lng, ADDRESS);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
