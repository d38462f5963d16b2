/*
 * Collects topiclist entries into a fresh list of SkillTalkBean, taking time_id and time_name as
 * id and name, after first handing the content to DefaultHandler's parseJson.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.SkillTalkBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillTalkAnalysis extends DefaultHandler {

	public ArrayList<SkillTalkBean> bean = null;
	
	public SkillTalkAnalysis(){
		
	}
	@Override
	public void parseJson(String content) throws JSONException {
		// bean is replaced only after this call returns, so a base failure leaves the previous
		// list in place.
		super.parseJson(content);
		bean = new ArrayList<SkillTalkBean>();
		JSONObject jb = new JSONObject(content);
		String titlelist = jb.getString("topiclist");
		JSONArray array = new JSONArray(titlelist);
		for (int i = 0; i < array.length(); i++) {
			JSONObject mObject = array.getJSONObject(i);
			SkillTalkBean mBean = new SkillTalkBean();
			mBean.id = mObject.getString("time_id");
			mBean.name = mObject.getString("time_name");
			
			bean.add(mBean);
		}
	}

}
