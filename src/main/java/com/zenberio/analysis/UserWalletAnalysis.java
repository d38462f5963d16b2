/*
 * Parses the getuserinfo object of a reply into mWallet. It reads the name, balance, gift figures
 * and three income totals, then the optional monery_list amounts.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.WalletBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWalletAnalysis extends DefaultHandler {

	public WalletBean mWallet =  new WalletBean();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		String arrayJson = object.getString("getuserinfo");

		JSONObject infoObject = new JSONObject(arrayJson);

		mWallet.userName           = infoObject.getString("username");
		// balance and the three incomes are doubles, while giftnum and giftprice must be integers.
		mWallet.balance            = infoObject.getDouble("balance");
		mWallet.giftNum            = infoObject.getInt("giftnum");
		mWallet.giftPrice 			= infoObject.getInt("giftprice");
		mWallet.todayIncome  		= infoObject.getDouble("today_income");
		mWallet.weekIncome  		= infoObject.getDouble("week_income");
		mWallet.monthIncome  		= infoObject.getDouble("month_income");

		// isNull covers both an absent key and a JSON null, so the list is optional. When present
		// it must be a real array, since getJSONArray does not parse text the way the getuserinfo
		// read above does.
		if(!infoObject.isNull("monery_list")) {
			JSONArray   jsonArray   = infoObject.getJSONArray("monery_list");
			int         size        = jsonArray.length();

			for(int i = 0; i < size; i++) {
				JSONObject  object_1 = jsonArray.getJSONObject(i);
				// Each amount is kept as a string and appended to rechargeMoneyList in order.
				mWallet.rechargeMoneyList.add(object_1.getString("monery"));
			}
		}
	}
}
