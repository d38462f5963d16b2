/*
 * Stand-in for the Tencent QQ SDK, which cannot be had here: the QQ user-info API.
 * getUserInfo answers (on the main thread) a user made up for the token's open id, as JSON:
 * "nickname", "gender" ("男" or "女") and "figureurl" (avatar URL).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		String openId = mToken.getOpenId();
		final JSONObject user = new JSONObject();
		try {
			user.put("ret", 0);
			user.put("nickname", "QQ用户" + openId);
			user.put("gender", "男");
			user.put("figureurl", "http://avatar.qq.example/" + openId + ".png");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(user);
			}
		});
	}
}
