/*
 * Stand-in for the Sina Weibo SDK, which cannot be had here: a Weibo user, parsed from the JSON
 * the users API answers.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String screen_name;
	public String gender;
	public String avatar_hd;

	public static User parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			User user = new User();
			user.screen_name = json.optString("screen_name", "");
			user.gender = json.optString("gender", "");
			user.avatar_hd = json.optString("avatar_hd", "");
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
