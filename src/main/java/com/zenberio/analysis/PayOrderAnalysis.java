/*
 * Copies the two required strings of a payment-order reply, strorderinfo and sign, into one reused
 * PayOrderBean, so each call overwrites the previous values, and a missing key throws
 * JSONException.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.PayOrderBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderAnalysis extends DefaultHandler {

	public PayOrderBean payOrderBean = new PayOrderBean();

	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		payOrderBean.stro_order_info = jsonObject.getString("strorderinfo");
		payOrderBean.sign = jsonObject.getString("sign");
	}

}
