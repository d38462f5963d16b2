/*
 * Builds a list of fans from the "fans" array of a reply. It copies six string fields from each
 * entry into a Praise object and appends it to a PraiseListsBean that is created fresh on each
 * call.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.Praise;
import com.zenberio.analysis.bean.PraiseListsBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 包名： com.zenberio.analysis
 * 
 * 功能说明： 粉丝列表解析
 * 
 */
public class FansAnalysis extends DefaultHandler {

	public PraiseListsBean pListsBean = null;
	/**
	 * After parsing, this holds the last fan added, or null if the array was empty on a first
	 * call.
	 */
	public Praise mPraise = null;

	@Override
	public void parseJson(String vfcommstr) throws JSONException {
		JSONObject jObject = new JSONObject(vfcommstr);
		pListsBean = new PraiseListsBean();
		// The array is read as text and parsed again. Each entry must carry all six keys, each
		// read as a string, or JSONException stops the parse partway through.
		String praise_arr = jObject.getString("fans");
		JSONArray aJsonArray = new JSONArray(praise_arr);
		for (int i = 0; i < aJsonArray.length(); i++) {
			JSONObject jObject2 = aJsonArray.getJSONObject(i);
			mPraise = new Praise();
			mPraise.user_id = jObject2.getString("user_id");
			mPraise.user_name = jObject2.getString("user_name");
			mPraise.avatar = jObject2.getString("avatar");
			mPraise.gender = jObject2.getString("gender");
			mPraise.attention = jObject2.getString("attention");
			mPraise.fans = jObject2.getString("fans");
			pListsBean.apraise.add(mPraise);
		}
	}
}
