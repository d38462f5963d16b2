/*
 * Stand-in for the Tencent QQ SDK, which cannot be had here: QQ sign-in and Qzone share.
 * There is no QQ client or server: loginWithOEM signs in at once the one made-up QQ user of this
 * device (a fixed open id) with a new access token made up from the clock (valid for 90 days) and
 * answers the listener on the main thread; shareToQzone opens the QQ app's share screen for a
 * result, as the QQ app is outside this app, and answers success the same way.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static final long EXPIRES_IN = 90L * 24 * 60 * 60;
	private static final String OPEN_ID = "5A17C0DE00000001";
	private static final int REQUEST_SHARE = 10104;

	private QQAuth mQQAuth;

	private Tencent(QQAuth qqAuth) {
		mQQAuth = qqAuth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	public QQToken getQQToken() {
		return mQQAuth.getQQToken();
	}

	public void loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		long now = System.currentTimeMillis();
		QQToken token = mQQAuth.getQQToken();
		token.setOpenId(OPEN_ID);
		token.setAccessToken("qq" + Long.toHexString(now * 31), now / 1000 + EXPIRES_IN);
		final JSONObject values = new JSONObject();
		try {
			values.put("ret", 0);
			values.put("openid", token.getOpenId());
			values.put("access_token", token.getAccessToken());
			values.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		answer(listener, values);
	}

	public void shareToQzone(final Activity activity, Bundle params, IUiListener listener) {
		final Intent share = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq").putExtras(params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(share, REQUEST_SHARE);
			}
		});
		JSONObject values = new JSONObject();
		try {
			values.put("ret", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		answer(listener, values);
	}

	private void answer(final IUiListener listener, final JSONObject values) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
