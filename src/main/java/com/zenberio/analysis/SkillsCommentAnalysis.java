/*
 * Parses a skill's comment page into a new SkillsCommentInfo on each call: four required header
 * strings, then two comment arrays, newleave and hotleave. The entries of each array are appended
 * to the bean's list of the same name, and both arrays share one entry shape of eight required
 * string keys. The content first goes to DefaultHandler's parseJson, and the bean is created only
 * after that returns.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.bean.SkillsCommentBeen;
import com.zenberio.bean.SkillsCommentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillsCommentAnalysis extends DefaultHandler {

	public SkillsCommentInfo been = null;

	@Override
	public void parseJson(String content) throws JSONException {
		super.parseJson(content);
		JSONObject jsonObject = new JSONObject(content);

		been = new SkillsCommentInfo();

		been.skill_name = jsonObject.getString("skill_name");
		been.leave_num = jsonObject.getString("leave_num");
		been.page_num = jsonObject.getString("page_num");
		been.leave_boll = jsonObject.getString("leave_boll");

		String newleave = jsonObject.getString("newleave");
		// Only the exact text [] skips parsing, and any other spelling of an empty array is parsed
		// and adds nothing.
		if (!"[]".equals(newleave)) {
			JSONArray newJson = new JSONArray(newleave);

			for (int i = 0; i < newJson.length(); i++) {
				JSONObject object = newJson.getJSONObject(i);

				SkillsCommentBeen commentBeen = new SkillsCommentBeen();
				commentBeen.leave_id = object.getString("leave_id");
				commentBeen.user_id = object.getString("user_id");
				commentBeen.user_name = object.getString("user_name");
				commentBeen.avatar = object.getString("avatar");
				commentBeen.city = object.getString("city");
				commentBeen.leave_mess = object.getString("leave_mess");
				commentBeen.leave_time = object.getString("leave_time");
				commentBeen.praise = object.getString("praise");
				// add relies on the new SkillsCommentInfo already holding its newleave list.
				been.newleave.add(commentBeen);
			}

		}

		// The hotleave value goes into topleave and fills the hotleave list with the same eight
		// fields as newleave.
		String topleave = jsonObject.getString("hotleave");
		if (!"[]".equals(topleave)) {
			JSONArray topJson = new JSONArray(topleave);

			for (int i = 0; i < topJson.length(); i++) {
				JSONObject object = topJson.getJSONObject(i);

				SkillsCommentBeen commentBeen = new SkillsCommentBeen();
				commentBeen.leave_id = object.getString("leave_id");
				commentBeen.user_id = object.getString("user_id");
				commentBeen.user_name = object.getString("user_name");
				commentBeen.avatar = object.getString("avatar");
				commentBeen.city = object.getString("city");
				commentBeen.leave_mess = object.getString("leave_mess");
				commentBeen.leave_time = object.getString("leave_time");
				commentBeen.praise = object.getString("praise");
				been.hotleave.add(commentBeen);
			}
		}

	}

}
