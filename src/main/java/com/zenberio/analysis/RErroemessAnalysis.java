/*
 * Reads a status reply into a reused StatusBean: state as the status code and errormess as the
 * message, both required strings that throw JSONException when missing.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class RErroemessAnalysis extends DefaultHandler {

	public  StatusBean mStatus = new StatusBean();
	
	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jb = new JSONObject(content);
		mStatus.statuscode = jb.getString("state");
		mStatus.message = jb.getString("errormess");
				
	}
}
