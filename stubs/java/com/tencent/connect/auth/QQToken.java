/*
 * Stand-in for the Tencent QQ SDK, which cannot be had here: the QQ sign-in token of one app id
 * (access token, open id, and the time it expires, in seconds).
 */
package com.tencent.connect.auth;

public class QQToken {

	private String mAccessToken;
	private String mOpenId;
	private long mExpireTimeInSecond;

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public long getExpireTimeInSecond() {
		return mExpireTimeInSecond;
	}

	public void setAccessToken(String accessToken, long expireTimeInSecond) {
		mAccessToken = accessToken;
		mExpireTimeInSecond = expireTimeInSecond;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}
}
