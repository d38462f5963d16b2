/*
 * Copies the "state" and "message" of a reply into the reused mStatus bean. A missing key throws
 * JSONException, and a missing "message" leaves the new state already written.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 文件名： IssueSkillsInfoAnalysis.java
 * 
 * 包名： com.zenberio.analysis
 * 
 * 功能说明：解析返回的状态码和信息
 * 
 */
public class IssueSkillsInfoAnalysis extends DefaultHandler {

	public StatusBean mStatus = new StatusBean();

	@Override
	public void parseJson(String vfcommstr) throws JSONException {
		JSONObject jObject = new JSONObject(vfcommstr);
		mStatus.statuscode = jObject.getString("state");
		mStatus.message = jObject.getString("message");
	}

}
