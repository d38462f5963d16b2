/*
 * Stand-in for the Sina Weibo SDK, which cannot be had here: the error a Weibo request answers,
 * parsed from its JSON.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

	public String error;
	public String error_code;
	public String request;

	public static ErrorInfo parse(String jsonString) {
		ErrorInfo info = new ErrorInfo();
		try {
			JSONObject json = new JSONObject(jsonString);
			info.error = json.optString("error", "");
			info.error_code = json.optString("error_code", "");
			info.request = json.optString("request", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
