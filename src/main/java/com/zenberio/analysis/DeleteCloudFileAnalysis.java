/*
 * Reads the integer "state" of a cloud-file deletion response into mState, which stays 0 until
 * parseJson succeeds.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCloudFileAnalysis extends DefaultHandler {
	
	public int mState;

	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		mState = jsonObject.getInt("state");
		
	}
}
