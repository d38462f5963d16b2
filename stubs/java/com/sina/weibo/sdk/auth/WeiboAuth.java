/*
 * Stand-in for the Sina Weibo SDK, which cannot be had here: the app's sign-in settings (app key,
 * redirect URL, scope). There is no Weibo server; SsoHandler signs in without them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	private String mAppKey;
	private String mRedirectUrl;
	private String mScope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
		mScope = scope;
	}
}
