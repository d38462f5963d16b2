/*
 * Collects the id and name of each skill into skillsList, but only when the response's state is 1;
 * state stays public so callers can check it after parsing, and any other value leaves the list
 * unchanged.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySkillsListAnalysis extends DefaultHandler {

	public ArrayList<SkillsBean> skillsList = new ArrayList<SkillsBean>();
	
	public int state = 0;
	
	public MySkillsListAnalysis() {
	}
		 
	@Override
	public void parseJson(String json) throws JSONException {
		
		
		JSONObject object = new JSONObject(json);
		
		state = object.getInt("state");
		
		if(state == 1)
		{
			 String arrayJson = object.getString("result");
			 
			 JSONArray arrays = new JSONArray(arrayJson);
			 for(int i = 0; i < arrays.length(); i++)
			 {
				 JSONObject arrayObject = arrays.getJSONObject(i);
				 SkillsBean skill = new SkillsBean();
				 // The id comes from the key skill_id, not id.
				 skill.id = arrayObject.getLong("skill_id");
				 skill.name = arrayObject.getString("name");
				 
				 skillsList.add(skill);
			 }
		}

	 }
	  
}
