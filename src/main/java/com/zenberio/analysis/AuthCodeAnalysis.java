/*
 * Reads the "statenum" field of a verification-code response into an AuthCode.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.AuthCode;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         验证码
 */
public class AuthCodeAnalysis extends DefaultHandler {

	public AuthCode authcode = new AuthCode();

	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		// The value is fetched as a string and then parsed, so a non-numeric value throws
		// NumberFormatException rather than JSONException.
		authcode.statenum = Integer.parseInt(jsonObject.getString("statenum"));
	}
}
