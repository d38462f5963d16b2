/*
 * Converts the "list" array of a JSON response into CallOrderBean items, each holding a command
 * and its prompt text.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.CallOrderBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         催单
 */
public class CallOrderListAnalysis extends DefaultHandler {

	/**
	 * Appended to on every call, so earlier results stay in the list.
	 */
	public List<CallOrderBean> list = new ArrayList<CallOrderBean>();

	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		String listJson = jsonObject.getString("list");
		JSONArray lJsonArray = new JSONArray(listJson);

		for (int i = 0; i < lJsonArray.length(); i++) {
			JSONObject listObj = lJsonArray.getJSONObject(i);
			CallOrderBean bean = new CallOrderBean();
			bean.command = listObj.getString("command");
			// The JSON key is "prompt", but the text is stored in the bean's content field.
			bean.content = listObj.getString("prompt");
			list.add(bean);
		}

	}
}
