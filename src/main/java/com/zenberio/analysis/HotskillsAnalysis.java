/*
 * Appends one Hotskills entry for each item in the "skills" array, reading the owner's name,
 * avatar, gender, location, category and VIP flag from each item.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.Hotskills;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotskillsAnalysis extends DefaultHandler{
	/**
	 * The list is created once with the handler, so repeated parseJson calls keep adding to the
	 * same list.
	 */
	public ArrayList<Hotskills> mHotskills = new ArrayList<Hotskills>(0);
	
	@Override
	public void parseJson(String jsonString) throws JSONException {
		JSONObject jObject = new JSONObject(jsonString);
		String skillsArrayString= jObject.getString("skills");
		JSONArray aJsonArray = new JSONArray(skillsArrayString);
		for(int i=0;i<aJsonArray.length();i++){
			JSONObject aJsonObject = aJsonArray.getJSONObject(i);
			Hotskills hSkills = new Hotskills();
			hSkills.avatar = aJsonObject.getString("photourl");
			hSkills.commentCount = aJsonObject.getString("shuliang");	
			hSkills.gender = aJsonObject.getInt("gender");
			hSkills.skillDetail =aJsonObject.getString("details");
			hSkills.skillGategory = aJsonObject.getInt("category");
			hSkills.skillId = aJsonObject.getLong("id");
			hSkills.skillName = aJsonObject.getString("name");
			hSkills.skillType = aJsonObject.getInt("business_type");
			hSkills.x = aJsonObject.getDouble("x");
			hSkills.y = aJsonObject.getDouble("y");
			hSkills.userName = aJsonObject.getString("nickname");
			// The page count comes from the outer object and is copied into every entry. With an
			// empty array "countpage" is never read, so its absence only throws when there are
			// items.
			hSkills.pageSum = jObject.getInt("countpage");
			hSkills.vip =aJsonObject.getInt("vip");
			mHotskills.add(hSkills);
		}
	}
}
