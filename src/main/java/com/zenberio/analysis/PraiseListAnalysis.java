/*
 * Builds a new PraiseListsBean from a praise-list reply on each call: three required header
 * strings, then one Praise per element of the praise array, appended to the bean's apraise list.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.Praise;
import com.zenberio.analysis.bean.PraiseListsBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PraiseListAnalysis extends DefaultHandler {

	public PraiseListsBean pListsBean = null;
	public Praise mPraise = null;
	
	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jObject = new JSONObject(content);
		pListsBean = new PraiseListsBean();
		pListsBean.skill_name = jObject.getString("skill_name");
		pListsBean.praise_num = jObject.getString("praise_num");
		pListsBean.page_num = jObject.getString("page_num");
		// praise is fetched with getString and parsed again as a JSONArray, and every field of
		// each entry is required.
		String praise_arr = jObject.getString("praise");
		
		JSONArray aJsonArray = new JSONArray(praise_arr);
		
		for(int i=0;i<aJsonArray.length();i++)
		{
			JSONObject jObject2 = aJsonArray.getJSONObject(i);
			// mPraise is reassigned per entry, so after the loop it points at the last entry
			// added, or keeps its prior value when the array is empty.
			mPraise = new Praise();
			mPraise.user_id = jObject2.getString("user_id");
			mPraise.user_name = jObject2.getString("user_name");
			mPraise.avatar = jObject2.getString("avatar");
			mPraise.gender = jObject2.getString("gender");
			mPraise.attention = jObject2.getString("attention");
			mPraise.fans = jObject2.getString("fans");
			// add goes straight to apraise, so a fresh PraiseListsBean must already carry that
			// list.
			pListsBean.apraise.add(mPraise);
		}
		
	}
	
}
