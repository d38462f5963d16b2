/*
 * Builds mCollectLists from the "collects" array, one CollectBean per collected user with id,
 * name, avatar and the names of their skills.
 */
package com.zenberio.analysis;

import android.text.TextUtils;

import com.zenberio.analysis.bean.CollectBean;
import com.zenberio.analysis.bean.SkillPartBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MycollectAnalysis extends DefaultHandler {
	
	public ArrayList<CollectBean> mCollectLists = new ArrayList<CollectBean>(0);

	public MycollectAnalysis() {
	}

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);		 
		 
		String memberJson = object.getString("collects");
		JSONArray array = new JSONArray(memberJson);		
	  	for (int i = 0; i < array.length(); i++) 
	  	{
	 	JSONObject mobject = array.getJSONObject(i);
	 	CollectBean bean = new CollectBean();
		bean.id = mobject.getLong("userid");
		bean.name = mobject.getString("username");
		bean.avatar = mobject.getString("useravatar");
		
		//获取能力列表
		String skills = mobject.getString("skills");

		// An empty skills string skips this block; a non-empty array replaces bean.skills with a
		// new list, while an empty array leaves it as CollectBean initialised it.
		if(!TextUtils.isEmpty(skills))
		{
			JSONArray skillsArray = new JSONArray(skills);
			
			if(skillsArray.length() > 0)
			{
				
				
				bean.skills = new ArrayList<SkillPartBean>();
			}
		 for (int j = 0; j < skillsArray.length(); j++) 
		 {
		 JSONObject kobject = skillsArray.getJSONObject(j);
	  	 SkillPartBean kills = new SkillPartBean();
         	
		 // Only the skill name is copied; id and the other SkillPartBean fields keep their
		 // defaults.
		 kills.name = kobject.getString("name");
		 bean.skills.add(kills);
		 }	 
		}
		
	 	mCollectLists.add(bean);
		}	 
	 }
}
