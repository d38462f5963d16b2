/*
 * Stand-in for the Sina Weibo SDK, which cannot be had here: the users open API.
 * show() answers (on the main thread) a user made up for the given id: nickname, gender "m" and
 * an avatar URL, as JSON that models.User parses.
 */
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	private Oauth2AccessToken mAccessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public void show(long uid, final RequestListener listener) {
		final JSONObject user = new JSONObject();
		try {
			user.put("id", uid);
			user.put("screen_name", "微博用户" + uid);
			user.put("gender", "m");
			user.put("avatar_hd", "http://avatar.weibo.example/" + uid + ".jpg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(user.toString());
			}
		});
	}
}
