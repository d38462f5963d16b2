/*
 * Stores the state string of a reply in state, which stays null until a parse reads it.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStateAnalysis extends DefaultHandler {

	public String state;

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		state = object.getString("state");
	}
}
