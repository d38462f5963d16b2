/*
 * Collects the entries of titlelist into a fresh list of SkillTalkBean id and name pairs, after
 * first passing the content to DefaultHandler's parseJson. Each entry's id and name are read as
 * strings, and a missing key throws JSONException.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.SkillTalkBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillTalkAdeventureNumAnalysis extends DefaultHandler {

	public ArrayList<SkillTalkBean> bean = null;
	
	public SkillTalkAdeventureNumAnalysis(){
		
	}
	@Override
	public void parseJson(String content) throws JSONException {
		// bean is assigned only after this returns, so if the base parse throws, bean keeps its
		// previous value.
		super.parseJson(content);
		bean = new ArrayList<SkillTalkBean>();
		JSONObject jb = new JSONObject(content);
		String titlelist = jb.getString("titlelist");
		JSONArray array = new JSONArray(titlelist);
		for (int i = 0; i < array.length(); i++) {
			JSONObject mObject = array.getJSONObject(i);
			SkillTalkBean mBean = new SkillTalkBean();
			mBean.id = mObject.getString("id");
			mBean.name = mObject.getString("name");
			
			bean.add(mBean);
		}
	}

}
