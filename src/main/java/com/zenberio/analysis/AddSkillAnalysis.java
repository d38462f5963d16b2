/*
 * Fills an AddSkillBean from a JSON response in which state and errormess are required and
 * skill_id and skillurl are optional.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.AddSkillBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSkillAnalysis extends DefaultHandler {

	public AddSkillBean mAddSkillBean = new AddSkillBean();

	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		mAddSkillBean.statuscode = jsonObject.getString("state");
		mAddSkillBean.message = jsonObject.getString("errormess");
		// A missing skill_id or skillurl, or an id that is not a decimal long, is ignored;
		// photoUrl is set only after the id has parsed.
		try {
			mAddSkillBean.id = Long.parseLong(jsonObject
					.getString("skill_id"));
			mAddSkillBean.photoUrl = jsonObject.getString("skillurl");
		} catch (JSONException e) {

		} catch (NumberFormatException e) {

		}

	}
}
