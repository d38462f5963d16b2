/*
 * Copies the state and errormess strings of a skill-change reply into returnChangeSkillsBean.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.ReturnChangeSkillsBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSkillsAnalysis  extends DefaultHandler{
	
	public ReturnChangeSkillsBean returnChangeSkillsBean = new ReturnChangeSkillsBean();
	@Override
	public void parseJson(String json) throws JSONException {
		//解析json
		JSONObject jsonObject = new JSONObject(json);
		// Both keys are required. If errormess is missing, state is already set when JSONException
		// is thrown.
		returnChangeSkillsBean.state = jsonObject.getString("state");
		returnChangeSkillsBean.errormess = jsonObject.getString("errormess");
	}
}
