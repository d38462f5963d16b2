/*
 * Builds a PraiseListsBean from the "attentions" array of a JSON response, one Praise per entry
 * with user id, name, avatar, gender, and the attention and fans counts as strings.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.Praise;
import com.zenberio.analysis.bean.PraiseListsBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectAnalysis extends DefaultHandler {

	public PraiseListsBean pListsBean = null;
	public Praise mPraise = null;

	@Override
	public void parseJson(String content) throws JSONException {

		JSONObject jObject = new JSONObject(content);
		// A fresh container is made on each call, so earlier results are replaced.
		pListsBean = new PraiseListsBean();
		String praise_arr = jObject.getString("attentions");

		JSONArray aJsonArray = new JSONArray(praise_arr);
		for (int i = 0; i < aJsonArray.length(); i++) {
			JSONObject jObject2 = aJsonArray.getJSONObject(i);

			// After the loop, mPraise points at the last entry parsed; it keeps its previous value
			// if the array is empty.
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
