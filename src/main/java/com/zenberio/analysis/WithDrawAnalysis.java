/*
 * Reads the state and balance strings of a withdrawal reply into withdrawBean.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.WithdrawBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 提现解析类
 */
public class WithDrawAnalysis extends DefaultHandler {
	
	public WithdrawBean withdrawBean;

	@Override
	public void parseJson(String json) throws JSONException {
		
		// A fresh bean is assigned before the text is parsed, so invalid JSON leaves an empty
		// WithdrawBean in place of the previous result.
		withdrawBean = new WithdrawBean();
		JSONObject object = new JSONObject(json);
		withdrawBean.state = object.getString("state");
		withdrawBean.balance = object.getString("balance");
	}

}
