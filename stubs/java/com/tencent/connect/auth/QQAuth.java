/*
 * Stand-in for the Tencent QQ SDK, which cannot be had here: the QQ sign-in state of one app id.
 * Every instance for the same app id shares one token, so Tencent's sign-in is seen here too.
 */
package com.tencent.connect.auth;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class QQAuth {

	private static HashMap<String, QQToken> sTokens = new HashMap<String, QQToken>();

	private QQToken mToken;

	private QQAuth(QQToken token) {
		mToken = token;
	}

	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQToken token = sTokens.get(appId);
		if (token == null) {
			token = new QQToken();
			sTokens.put(appId, token);
		}
		return new QQAuth(token);
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken.getAccessToken()) && !TextUtils.isEmpty(mToken.getOpenId())
				&& System.currentTimeMillis() / 1000 < mToken.getExpireTimeInSecond();
	}

	public void logout(Context context) {
		mToken.setAccessToken(null, 0);
		mToken.setOpenId(null);
	}
}
