/*
 * Stand-in for the Sina Weibo SDK, which cannot be had here: the statuses (posts) open API.
 * There is no Weibo server: a post succeeds at once and the listener is answered (on the main
 * thread) with the new status as JSON, starting with its "created_at".
 */
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class StatusesAPI {

	private Oauth2AccessToken mAccessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
			final RequestListener listener) {
		long now = System.currentTimeMillis();
		String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(now));
		final String response = "{\"created_at\":" + JSONObject.quote(createdAt)
				+ ",\"id\":" + now
				+ ",\"text\":" + JSONObject.quote(status)
				+ "}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
