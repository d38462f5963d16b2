/*
 * Reads the details of a game-rank skill into a new ChangGameSkillBean. All nine keys are
 * required, with price and discount read as integers. A missing key throws JSONException and
 * leaves the bean partly filled.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.ChangGameSkillBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取晒技能-游戏段位的详细信息 包名： com.zenberio.analysis
 */

public class GetChangSkillGameAnalysis extends DefaultHandler {
	public ChangGameSkillBean bean = null;

	@Override
	public void parseJson(String vfcommstr) throws JSONException {
		bean = new ChangGameSkillBean();
		JSONObject jObject = new JSONObject(vfcommstr);
		bean.type = jObject.getString("type");
		bean.grade = jObject.getString("grade");
		bean.skillname = jObject.getString("skillname");
		bean.details = jObject.getString("details");
		bean.notice = jObject.getString("notice");
		bean.price = jObject.getInt("price");
		bean.time_type = jObject.getString("title_type");
		bean.right = jObject.getString("right");
		bean.discount = jObject.getInt("discount");
	}
}
