/*
 * Reads an order's number and amount from the top level of the response into myOrder; both stay
 * strings, so money is never parsed as a number.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.MyOrder;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAnalysis extends DefaultHandler {

	public MyOrder myOrder = new MyOrder();

	public MyOrderAnalysis() {
	}

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);

		myOrder.no = object.getString("no");
		myOrder.money = object.getString("money");

	 }

}
