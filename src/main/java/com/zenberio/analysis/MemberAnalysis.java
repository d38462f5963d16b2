/*
 * Parses a paged member list in which each member carries a nested array of skills, each with an
 * id and a name. Several numbers arrive as strings and are converted with Integer.valueOf or
 * Double.valueOf. These throw NumberFormatException, not JSONException, on non-numeric text such
 * as "" or "abc".
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.MemberBean;
import com.zenberio.analysis.bean.MemberList;
import com.zenberio.analysis.bean.SkillPartBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 包名： com.zenberio.analysis 功能说明： 悬浮窗的级联列表
 * 解析
 */

public class MemberAnalysis extends DefaultHandler {
	public MemberList mMemberLists = new MemberList();

	@Override
	public void parseJson(String vfcommstr) throws JSONException {
		JSONObject jsonString = new JSONObject(vfcommstr);
		mMemberLists.countpage = Integer
				.valueOf(jsonString.getString("countpage"));
		// The members list is created only when countpage is above zero; otherwise it is not
		// assigned here.
		if (mMemberLists.countpage > 0) {
			mMemberLists.members = new ArrayList<MemberBean>();
		}
		String mjsonMemberStr = jsonString.getString("members");
		JSONArray aJsonArray = new JSONArray(mjsonMemberStr);
		for (int i = 0; i < aJsonArray.length(); i++) {
			JSONObject mJsonObjectMember = aJsonArray.getJSONObject(i);
			MemberBean mb = new MemberBean();
			mb.id = mJsonObjectMember.getString("id");
			mb.name = mJsonObjectMember.getString("name");
			mb.avatar = mJsonObjectMember.getString("avatar");
			mb.age = Integer.valueOf(mJsonObjectMember.getString("age"));
			mb.gender = mJsonObjectMember.getString("gender");
			mb.jod = mJsonObjectMember.getString("jod");
			mb.city = Integer.valueOf(mJsonObjectMember.getString("city"));
			mb.x = Double.valueOf(mJsonObjectMember.getString("x"));
			mb.y = Double.valueOf(mJsonObjectMember.getString("y"));
			mb.applogin = Integer.valueOf(mJsonObjectMember
					.getString("applogin"));
			String skills = mJsonObjectMember.getString("skills");
			JSONArray skillsArray = new JSONArray(skills);
			// skills is assigned only for a non-empty array. For "[]" the loop below runs zero
			// times and mb.skills is left untouched.
			if (skillsArray.length() > 0) {
				mb.skills = new ArrayList<SkillPartBean>();

			}
			for (int j = 0; j < skillsArray.length(); j++) {
				JSONObject kobject = skillsArray.getJSONObject(j);
				SkillPartBean kills = new SkillPartBean();
				kills.id = kobject.getLong("id");
				kills.name = kobject.getString("name");
				mb.skills.add(kills);
			}

			// Every parsed member is appended to the single mMemberLists object created with the
			// handler.
			mMemberLists.members.add(mb);
		}
	}

}
