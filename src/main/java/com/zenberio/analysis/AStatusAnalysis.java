/*
 * Parses a JSON response and keeps its "state" string, which callers read through getstate after
 * parseJson runs.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AStatusAnalysis extends DefaultHandler{
	/**
	 * Stays "0" until parseJson succeeds.
	 */
	String state ="0";
	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject object = new JSONObject(content);
		state = object.getString("state");
	}

	public String getstate() {
		return state;
	}

}
