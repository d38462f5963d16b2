/*
 * Reads the state and message of a create-match response into a StatusBean; both keys are
 * required, and a missing one throws JSONException.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建比赛
 */
public class CreateGameAnalysis extends DefaultHandler{
	
	public  StatusBean bean = new StatusBean();

	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		bean.statuscode = jsonObject.getString("state");
		bean.message = jsonObject.getString("message");
	}

}
