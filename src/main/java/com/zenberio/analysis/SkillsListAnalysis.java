/*
 * Parses one page of a skill listing into mSkillLists. The page count and total come from the top
 * level of the reply. Each element of the skills array then becomes a SkillsBean, appended in
 * array order.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 技能列表解析类
 */
public class SkillsListAnalysis extends DefaultHandler {
	
	/**
	 * Created once per parser. Each call fills this same object in place.
	 */
	public SkillsList mSkillLists = new SkillsList();
	
	@Override
	public void parseJson(String json) throws JSONException {
		// countpage arrives as text and goes through Integer.valueOf, so a non-numeric value
		// throws NumberFormatException, which is not a JSONException. A missing key throws
		// JSONException and leaves mSkillLists only partly filled.
		JSONObject object = new JSONObject(json);
		//获得页数
		mSkillLists.countpage = Integer.valueOf(object.getString("countpage"));
		//获得总数量
		mSkillLists.totalCount = object.getInt("countnum");
		//获得技能列表
		String arrayJson = object.getString("skills");
		JSONArray arrays = new JSONArray(arrayJson);
		for (int i = 0; i < arrays.length(); i++) {
			JSONObject arrayObject = arrays.getJSONObject(i);
			SkillsBean skill = new SkillsBean();
			skill.id = arrayObject.getLong("id");
			skill.name = arrayObject.getString("name");
			skill.style = arrayObject.getString("style");
			skill.price = arrayObject.getString("price");
			skill.photoUrl = arrayObject.getString("photourl");
			skill.nickname = arrayObject.getString("nickname");
			skill.detail = arrayObject.getString("details");
			skill.gender = arrayObject.getInt("gender");
			skill.signupnum = arrayObject.getInt("signupnum");
			skill.verifystate = arrayObject.getInt("verifystate");
			skill.identity = arrayObject.getInt("identity");
			// x is stored as longitude and y as latitude. Both must be numeric.
			skill.longitude = arrayObject.getDouble("x");
			skill.latitude = arrayObject.getDouble("y");
			skill.commentCount = arrayObject.getInt("shuliang");
			skill.vip = arrayObject.getInt("vip");
			// Appends to the existing skillsList. Nothing here clears it, so a second parse on one
			// instance adds to the earlier entries.
			mSkillLists.skillsList.add(skill);
		}
	}
}
