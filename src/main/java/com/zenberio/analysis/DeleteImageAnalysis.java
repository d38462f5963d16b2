/*
 * Reads the "deleteerror" flag of an image deletion response into the boolean mResult.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteImageAnalysis extends DefaultHandler {

	//false  失败
	public  boolean  mResult; 
	
	@Override
	public void parseJson(String content) throws JSONException {
		
		JSONObject jsonObject = new JSONObject(content);
		String result = jsonObject.getString("deleteerror");
		// Only "0" and "1" change mResult; any other value leaves its previous value, which starts
		// as false.
		if (result.equalsIgnoreCase("0")) {
			mResult = false;
		}else if (result.equalsIgnoreCase("1")) {
			mResult  = true;
		}
	}
}
