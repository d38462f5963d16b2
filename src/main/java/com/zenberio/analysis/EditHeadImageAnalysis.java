/*
 * Maps the reply's "alerterror" flag to mResult: "1" sets true, "0" sets false, and any other text
 * leaves mResult untouched.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class EditHeadImageAnalysis extends DefaultHandler{
	public boolean mResult;

	@Override
	public void parseJson(String jsonString) throws JSONException {
		JSONObject s = new JSONObject(jsonString);
		String alerterror=s.getString("alerterror");
		if(alerterror.equalsIgnoreCase("0"))
		{
			mResult=false;
		}else if(alerterror.equalsIgnoreCase("1"))
		{
			mResult=true;
		}
	}


}
