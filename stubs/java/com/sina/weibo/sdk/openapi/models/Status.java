/*
 * Stand-in for the Sina Weibo SDK, which cannot be had here: a Weibo post, parsed from the JSON
 * the statuses API answers.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Status {

	public String created_at;
	public String text;

	public static Status parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			Status status = new Status();
			status.created_at = json.optString("created_at", "");
			status.text = json.optString("text", "");
			return status;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
