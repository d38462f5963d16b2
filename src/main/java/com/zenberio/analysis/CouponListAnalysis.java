/*
 * Parses a coupon list response. The state and message are read when present, and a "list" array
 * becomes CouponBean entries with id, name, validity range, price, condition, usage notes and
 * status.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 卡卷列表
 *
 */
public class CouponListAnalysis extends DefaultHandler {
	
	/**
	 * Defaults to 1 and is left unchanged when the response has no state or the state is null.
	 */
	public int state = 1;

	public String resulteMsg;
	
	public List<CouponBean> couponList;
	@Override
	public void parseJson(String content) throws JSONException {
		System.out.println("---"+content);
		JSONObject jsonObject = new JSONObject(content);
		if (!jsonObject.isNull("state")) {
			state = jsonObject.getInt("state");
		}
		if (!jsonObject.isNull("message")) {
			resulteMsg = jsonObject.getString("message");
		}
		// couponList stays null when "list" is absent or null, so callers must check it; otherwise
		// a new list replaces any earlier one.
		if (!jsonObject.isNull("list")) {
			couponList = new ArrayList<CouponBean>();
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				CouponBean bean = new CouponBean();
				// The coupon id comes from "key" and the usage notes from "attention"; start and
				// end are read as longs.
				bean.couponId = jsonObject2.getString("key");
				bean.couponName = jsonObject2.getString("name");
				bean.startTime = jsonObject2.getLong("start");
				bean.endTime = jsonObject2.getLong("end");
				bean.couponPrice = jsonObject2.getString("money");
				bean.useCondition = jsonObject2.getString("condition");
				bean.directionsForUse = jsonObject2.getString("attention");
				bean.couponstatus = jsonObject2.getInt("status");
				couponList.add(bean);
			}
		}
	}
}
