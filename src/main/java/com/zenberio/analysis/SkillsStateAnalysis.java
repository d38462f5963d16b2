/*
 * Reads the state and message strings of a status reply into a fresh StatusBean.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 更改技能状态解析类
 */
public class SkillsStateAnalysis extends DefaultHandler {
	
	public StatusBean bean = null;

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// The bean is created only after the text parses. Invalid JSON therefore leaves bean as it
		// was, which is null before the first call.
		bean = new StatusBean();
		bean.statuscode = object.getString("state");
		bean.message = object.getString("message");
	}
}


//  "state": "0",
//  "message": "操作成功"
