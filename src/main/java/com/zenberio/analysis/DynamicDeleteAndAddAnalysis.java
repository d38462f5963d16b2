/*
 * Reads the status code, message and post id from a reply. Each of the three keys is optional, and
 * a missing one leaves its field at the prior value, which starts at 0 or "".
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除留言解析类
 * 
 */
public class DynamicDeleteAndAddAnalysis extends DefaultHandler {
	/**
	 * 返回错误状态
	 */
	public int state;
	/**
	 * 返回错误状态信息
	 */
	public String resulteMsg = "";

	public int dynamicId;

	@Override
	public void parseJson(String result) throws JSONException {
		JSONObject s = new JSONObject(result);
		if (!s.isNull("state")) {
			state = s.getInt("state");
		}
		if (!s.isNull("message")) {
			resulteMsg = s.getString("message");
		}
		if (!s.isNull("dynamic_id")) {
			dynamicId = s.getInt("dynamic_id");
		}
	}
}
