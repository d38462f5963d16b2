/*
 * Turns a JSON response into a list of ActivityJumpBean entries, one for each element of its
 * "activity" array, copying the type, img, extra and title strings.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.ActivityJumpBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJumpAnalysis extends DefaultHandler{
	/**
	 * Entries accumulate across calls because this list is never cleared.
	 */
	public ArrayList<ActivityJumpBean> activityJumpBeans=new ArrayList<ActivityJumpBean>();
	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		String activityJson = jsonObject.getString("activity");
		JSONArray jsonArray=new JSONArray(activityJson);
		for(int i=0;i<jsonArray.length();i++ ){
			// A missing key in any element throws JSONException, and elements added before it stay
			// in the list.
			JSONObject acObject=jsonArray.getJSONObject(i);
			ActivityJumpBean activityJumpBean=new ActivityJumpBean();
			activityJumpBean.type=acObject.getString("type");
			activityJumpBean.img=acObject.getString("img");
			activityJumpBean.extra=acObject.getString("extra");
			activityJumpBean.title=acObject.getString("title");
			activityJumpBeans.add(activityJumpBean);
		}
	}
}
