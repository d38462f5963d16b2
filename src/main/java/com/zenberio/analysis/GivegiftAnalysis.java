/*
 * Parses the reply to sending a gift into a new GivegiftBean: the state as text, the remaining
 * balance as a double and an error message. All three keys are required.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.GivegiftBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GivegiftAnalysis extends DefaultHandler {

	public GivegiftBean givegift;

	@Override
	public void parseJson(String vfcommstr) throws JSONException {
		givegift = new GivegiftBean();
		JSONObject jo = new JSONObject(vfcommstr);
		givegift.state = jo.getString("state");
		givegift.balance = jo.getDouble("balance");
		givegift.errormess = jo.getString("errormess");
	}

}
