/*
 * Reads the details of a topic skill into a new ChangGameSkillBean. It shares that bean type with
 * the game-rank parser but fills "way" and "gambit" instead of "right" and "discount".
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.ChangGameSkillBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取晒技能-话题的详细信息 包名： com.zenberio.analysis
 */

public class GetChangSkillTalkAnalysis extends DefaultHandler {
	public ChangGameSkillBean bean = null;

	@Override
	public void parseJson(String vfcommstr) throws JSONException {
		// The base handler's parseJson runs on the same text before this class builds its own
		// bean.
		super.parseJson(vfcommstr);
		bean = new ChangGameSkillBean();
		JSONObject jObject = new JSONObject(vfcommstr);
		bean.type = jObject.getString("type");
		bean.grade = jObject.getString("grade");
		bean.way = jObject.getString("way");
		bean.skillname = jObject.getString("skillname");
		bean.details = jObject.getString("details");
		bean.notice = jObject.getString("notice");
		bean.price = jObject.getInt("price");
		bean.time_type = jObject.getString("time_type");
		bean.gambit = jObject.getString("gambit");
	}

}
