/*
 * Extracts the code and message from the nested "error" object into a StatusBean, which the two
 * getters read back.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorAnalysis extends DefaultHandler {
	public StatusBean bean = new StatusBean();

	@Override
	public void parseJson(String vfcommstr) throws JSONException {
		JSONObject jo = new JSONObject(vfcommstr);
		String error = jo.getString("error");
		// The text of the "error" value is parsed as a second object, whose "code" and "message"
		// keys are both required.
		jo = new JSONObject(error);
		bean.statuscode = jo.getString("code");
		bean.message = jo.getString("message");
	}

	public String getCode() {
		return bean.statuscode;
	}

	public String getMessage() {
		return bean.message;
	}

}
