/*
 * Turns the getuserinfo array of a reply into GiftBean entries in mGiftList, kept in array order.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.GiftBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGiftAnalysis extends DefaultHandler {

	public ArrayList<GiftBean> mGiftList = new ArrayList<GiftBean>(0);

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		String infoJson = object.getString("getuserinfo");

		// Here getuserinfo must be array text, whereas the user info and wallet parsers read the
		// same key as an object.
		JSONArray arrays = new JSONArray(infoJson);

		for (int i = 0; i < arrays.length(); i++) {
			JSONObject obj = arrays.getJSONObject(i);

			GiftBean gift = new GiftBean();
			gift.id = obj.getInt("id");
			gift.name = obj.getString("name");
			gift.price = obj.getDouble("price");
			gift.url = obj.getString("pictureurl");

			// Appends to the list created with the instance. Nothing clears it, so parsing twice
			// on one instance doubles the entries.
			mGiftList.add(gift);
		}

		return;
	}
}
