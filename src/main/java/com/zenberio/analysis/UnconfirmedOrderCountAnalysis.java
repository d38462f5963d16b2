/*
 * Reads the num field of a reply into count.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** 获取待确认订单数量 */
public class UnconfirmedOrderCountAnalysis extends DefaultHandler {

	/**
	 * Stays -1 until num is read, including when the JSON text fails to parse.
	 */
	public int count = -1;

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		count = object.getInt("num");
	}
}
