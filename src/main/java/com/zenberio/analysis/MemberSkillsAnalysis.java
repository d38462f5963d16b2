/*
 * Parses a member's skills and requirements into one combined list, mMSkillBean.skills, using
 * SkillPartBean for both and tagging each entry with srType. Skills are appended first and
 * requirements after them, so every srType 0 entry precedes every srType 1 entry.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.MemberSkillsBean;
import com.zenberio.analysis.bean.SkillPartBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberSkillsAnalysis extends DefaultHandler {

	public MemberSkillsBean mMSkillBean = new MemberSkillsBean();

	public MemberSkillsAnalysis() {
	}

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);

		//获取自己技能的列表
		String skillsJson = object.getString("skills");
		JSONArray skillsArray = new JSONArray(skillsJson);
		for (int i = 0; i < skillsArray.length(); i++) {
			JSONObject skillsObject = skillsArray.getJSONObject(i);
			SkillPartBean bean = new SkillPartBean();
			// srType 0 marks a skill, and only skills also read the type key.
			bean.srType = 0;
			bean.id = skillsObject.getLong("id");
			bean.name = skillsObject.getString("name");
			bean.type = skillsObject.getInt("type");
			mMSkillBean.skills.add(bean);
		}

		//获取自己需求的列表
		String requiresJson = object.getString("requires");
		JSONArray reqArray = new JSONArray(requiresJson);
		for (int i = 0; i < reqArray.length(); i++) {
			JSONObject skillsObject = reqArray.getJSONObject(i);
			SkillPartBean bean = new SkillPartBean();
			// srType 1 marks a requirement; type is not read here and keeps the bean's default.
			bean.srType = 1;
			bean.id = skillsObject.getLong("id");
			bean.name = skillsObject.getString("name");
			mMSkillBean.skills.add(bean);
		}
	
	 }
}
