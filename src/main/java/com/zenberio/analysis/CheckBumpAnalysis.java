/*
 * Reads the success flag and the "usermess" array of a touch-check response into a TouchResult,
 * creating one TouchMessBean per user with id, name, gender and avatar URL.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.TouchMessBean;
import com.zenberio.analysis.bean.TouchResult;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBumpAnalysis extends DefaultHandler{
	public TouchResult result = new TouchResult();

	@Override
	public void parseJson(String content) throws JSONException {
		super.parseJson(content);
		JSONObject jsonObject =  new JSONObject(content);
		result.success = jsonObject.getString("success");
		String messStr = jsonObject.getString("usermess");
		JSONArray jsonArray = new JSONArray(messStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			TouchMessBean  mBean = new TouchMessBean();
			mBean.id = object.getLong("id");
			mBean.name = object.getString("name");
			mBean.gender = object.getString("gender");
			mBean.avatarUrl = object.getString("avatar");
			// Added to TouchResult's existing touchMess list, so repeated calls on the same
			// instance append.
			result.touchMess.add(mBean);
		}
		
		
	}
	
}
