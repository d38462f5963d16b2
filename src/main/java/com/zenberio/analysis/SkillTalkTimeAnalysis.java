/*
 * Collects timelist entries into a fresh list of SkillTalkBean, mapping time_id and time_name to
 * id and name, and the content goes through DefaultHandler's parseJson first.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.SkillTalkBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillTalkTimeAnalysis extends DefaultHandler {

	public ArrayList<SkillTalkBean> bean = null;

	public SkillTalkTimeAnalysis() {

	}

	@Override
	public void parseJson(String content) throws JSONException {
		super.parseJson(content);
		bean = new ArrayList<SkillTalkBean>();
		JSONObject jb = new JSONObject(content);
		String titlelist = jb.getString("timelist");
		// timelist is read as text and parsed again as an array, and an empty array leaves bean as
		// an empty list.
		JSONArray array = new JSONArray(titlelist);
		for (int i = 0; i < array.length(); i++) {
			JSONObject mObject = array.getJSONObject(i);
			SkillTalkBean mBean = new SkillTalkBean();
			mBean.id = mObject.getString("time_id");
			mBean.name = mObject.getString("time_name");
			bean.add(mBean);
		}

	}

}
