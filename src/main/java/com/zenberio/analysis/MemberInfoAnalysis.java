/*
 * Turns one member-profile JSON response into the public mMInfoBean, filling the scalar fields
 * first and then appending to its photo, skill and requirement lists. Several numeric fields
 * arrive as strings and are converted with Integer.valueOf or Float.valueOf, so a non-numeric
 * value there throws NumberFormatException rather than JSONException. The lists are only appended
 * to, never cleared, so parsing twice with one instance doubles their entries.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.MemberInfoBean;
import com.zenberio.analysis.bean.RequiresBean;
import com.zenberio.analysis.bean.SkillPartBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfoAnalysis extends DefaultHandler {

	public MemberInfoBean mMInfoBean = new MemberInfoBean();

	public MemberInfoAnalysis() {
	}

	@Override
	public void parseJson(String json) throws JSONException {
		 JSONObject object = new JSONObject(json);

		 mMInfoBean.attention = object.getString("attention");
		 mMInfoBean.fans = object.getString("fans");
		 mMInfoBean.avatarl = object.getString("avatarl");
		 mMInfoBean.uservoice = object.getString("uservoice");
		 mMInfoBean.nickname = object.getString("nickname");
		 // cityid, point, ordernum and dynamic_num are read as strings and converted, so "12"
		 // becomes 12, while an empty string throws NumberFormatException out of parseJson.
		 mMInfoBean.cityid = Integer.valueOf(object.getString("cityid"));
		 mMInfoBean.cityname = object.getString("cityname");
		 mMInfoBean.gender = object.getString("gender");
		 mMInfoBean.age = object.getString("age");
		 mMInfoBean.jod = object.getString("jod");
		 mMInfoBean.verifystate = object.getString("verifystate");
		 mMInfoBean.point = Integer.valueOf(object.getString("point"));
		 mMInfoBean.signature = object.getString("signature");
		 mMInfoBean.creditPoint = Float.valueOf(object.getString("creditpoint"));
		 mMInfoBean.orderNum = Integer.valueOf(object.getString("ordernum"));
		 mMInfoBean.dynamicCount = Integer.valueOf(object.getString("dynamic_num"));

		 //获取自己照片的列表
		 String photosJson = object.getString("photos");
		 // The photos array is re-parsed from its string form before iterating.
		 JSONArray photosArray = new JSONArray(photosJson);
		 // Each element adds one url and one bigurl, so photos and bigPhotos stay index-aligned:
		 // photos.get(i) and bigPhotos.get(i) describe the same picture.
		 for (int i = 0; i < photosArray.length(); i++) {
			 JSONObject photosObject = photosArray.getJSONObject(i);
			 mMInfoBean.photos.add(photosObject.getString("url"));
			 mMInfoBean.bigPhotos.add(photosObject.getString("bigurl"));
		 }

		 //获取自己技能的列表
		 String skillsJson = object.getString("skills");
		 JSONArray skillsArray = new JSONArray(skillsJson);
		 // Only id and name are taken for each skill, and the requirement loop below copies the
		 // same two keys into RequiresBean.
		 for (int i = 0; i < skillsArray.length(); i++) {
			 JSONObject skillsObject = skillsArray.getJSONObject(i);
			 SkillPartBean bean = new SkillPartBean();
			 bean.id = skillsObject.getLong("id");
			 bean.name = skillsObject.getString("name");
			 mMInfoBean.skills.add(bean);
		 }

		 //获取自己需求的列表
		 String requiresJson = object.getString("requires");
		 JSONArray requiresArray = new JSONArray(requiresJson);
		 for (int i = 0; i < requiresArray.length(); i++) {
			 JSONObject reqObj = requiresArray.getJSONObject(i);
			 RequiresBean bean = new RequiresBean();
			 bean.id = reqObj.getLong("id");
			 bean.name = reqObj.getString("name");
			 mMInfoBean.requires.add(bean);
		 }
	 }
}
