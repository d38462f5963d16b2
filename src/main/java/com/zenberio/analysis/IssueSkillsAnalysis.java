/*
 * Copies the reply's "state" and "message" into mStatus after a skill order is placed. Both keys
 * are required, and a missing "message" throws after the new state is already stored.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技能下单接口 文件名： IssueSkillsAnalysis.java
 * 
 * 包名： com.zenberio.analysis
 */

public class IssueSkillsAnalysis extends DefaultHandler {

	public StatusBean mStatus = new StatusBean();

	@Override
	public void parseJson(String vfcommstr) throws JSONException {
		JSONObject jobject = new JSONObject(vfcommstr);
		mStatus.statuscode = jobject.getString("state");
		mStatus.message = jobject.getString("message");

	}

}
