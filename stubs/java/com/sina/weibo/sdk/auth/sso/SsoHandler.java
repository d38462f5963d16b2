/*
 * Stand-in for the Sina Weibo SDK, which cannot be had here: Weibo sign-in.
 * There is no Weibo client or server: authorize() completes at once (on the main thread) for the
 * one made-up Weibo user of this device (a fixed uid), with a new token made up from the clock,
 * valid for 90 days.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private static final long EXPIRES_IN = 90L * 24 * 60 * 60;
	private static final String UID = "2000000001";

	private Activity mActivity;
	private WeiboAuth mWeiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		mActivity = activity;
		mWeiboAuth = weiboAuth;
	}

	public void authorize(final WeiboAuthListener listener) {
		long now = System.currentTimeMillis();
		final Bundle values = new Bundle();
		values.putString("uid", UID);
		values.putString("access_token", "wb" + Long.toHexString(now));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/**
	 * authorize() answers without opening a Weibo screen, so no result comes back here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
