/*
 * Parses a skill search reply into a SkillInfoList created by the constructor. Top-level vip and
 * distance are optional, and when skills is present a replacement list is built with one SkillInfo
 * per element. Absent or null top-level keys leave earlier values in place. Each skill element
 * must carry all seventeen keys read below.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.SkillInfo;
import com.zenberio.analysis.bean.SkillInfoList;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技能列表解析类
 */
public class SkillInfoListAnalysis extends DefaultHandler {
	
	/* 存技能信息的bean */
	public SkillInfoList mSkillInfoList;

	public SkillInfoListAnalysis() {
		mSkillInfoList = new SkillInfoList();
	}

	/* (non-Javadoc)
	 * @see com.zenberio.analysis.utils.DefaultHandler#parseJson(java.lang.String)
	 */
	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jb = new JSONObject(content);
		if (!jb.isNull("vip")) {
			mSkillInfoList.vip = jb.getInt("vip");
		}
		if (!jb.isNull("distance")) {
			mSkillInfoList.distance = jb.getInt("distance");
			// The parsed distance is also written to standard output.
			System.out.println("distance==="+mSkillInfoList.distance);
			System.out.println("-------------------------------------");
		}
		if (!jb.isNull("skills")) {
			JSONArray jsonArray = jb.getJSONArray("skills");
			int parsingCount = jsonArray.length();
			// A new list replaces the old one only when skills is present, and an error partway
			// through leaves the entries read so far.
			mSkillInfoList.list = new ArrayList<SkillInfo>();
			for (int i = 0; i < parsingCount; i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				SkillInfo skillInfo = new SkillInfo();
				skillInfo.skillId = object.getInt("id");
				skillInfo.skillName = object.getString("name");
				// Several server keys map to differently named fields: style to sellingWay,
				// shuliang to commentCount, and discount_state to experienceOfSkill.
				skillInfo.sellingWay = object.getInt("style");
				skillInfo.skillPrice = object.getString("price");
				skillInfo.headPortraitUrl = object.getString("photourl");
				skillInfo.userName = object.getString("nickname");
				skillInfo.skillDetails = object.getString("details");
				skillInfo.skillType = object.getInt("business_type");
				skillInfo.joinNumber = object.getInt("signupnum");
				skillInfo.skillAuthentication = object.getInt("verifystate");
				skillInfo.identityAuthentication = object.getInt("identity");
				skillInfo.longitude = object.getDouble("x");
				skillInfo.latetude = object.getDouble("y");
				skillInfo.gender = object.getInt("gender");
				skillInfo.commentCount = object.getInt("shuliang");
				// Each element's own vip is stored per skill, separately from the top-level vip.
				skillInfo.vip = object.getInt("vip");
				skillInfo.experienceOfSkill = object.getInt("discount_state");
				mSkillInfoList.list.add(skillInfo);
			}
		}
	}

}
