package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单解析：{"userlist": "12,34"}，被拉黑的用户ID以逗号分隔
 */
public class BlackListAnalysis extends DefaultHandler {

	private String userlist = null;

	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject object = new JSONObject(content);
		// getString throws JSONException when "userlist" is missing, and userlist then keeps its
		// previous value.
		userlist = object.getString("userlist");
	}

	/**
	 * Returns null until parseJson has succeeded.
	 */
	public String getUserlist() {
		return userlist;
	}

}
