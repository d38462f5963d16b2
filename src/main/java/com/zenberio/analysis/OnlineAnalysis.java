/*
 * Reads an online-status reply into a fresh OnlineBean on every call: state is a required string,
 * and online is set only when present and non-null, otherwise the bean keeps its default.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.OnlineBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineAnalysis extends DefaultHandler {
	public OnlineBean online;

	@Override
	public void parseJson(String content) throws JSONException {
		online = new OnlineBean();
		JSONObject jb = new JSONObject(content);

		online.state = jb.getString("state");
		if (!jb.isNull("online")) {
			online.online = jb.getInt("online");
		}
	}
}
