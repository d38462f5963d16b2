/*
 * Stand-in for the Getui push SDK, which cannot be had here: no push service exists, so
 * initialize does nothing.
 */
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {

	private static MessageManager sInstance = new MessageManager();

	public static MessageManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
	}
}
