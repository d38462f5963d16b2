/*
 * Reads a user home reply into mUserhome from the top-level object itself, not from a nested key.
 * It takes counts, balance and tokens, then url and bigurl pairs from photos, then profile fields.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.UserhomeBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserhomeAnalysis extends DefaultHandler {

	public UserhomeBean mUserhome = new UserhomeBean();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject infoObject = new JSONObject(json);
		mUserhome.uservoice 		= infoObject.getString("uservoice");
		mUserhome.myordernum 		= infoObject.getInt("myordernum");
		// balance is read as double and narrowed to float.
		mUserhome.balance  			= (float)infoObject.getDouble("balance");
		mUserhome.datumperfect      = infoObject.getString("datumperfect");
		mUserhome.skillnum          = infoObject.getInt("skillnum");
		mUserhome.requirenum        = infoObject.getInt("requirenum");
		mUserhome.creditpoint       = infoObject.getInt("creditpoint");
		mUserhome.attention         = infoObject.getInt("attention");
		mUserhome.fans              = infoObject.getInt("fans");
		mUserhome.qq_token			= infoObject.getString("qq_token");
		mUserhome.weibo_token		= infoObject.getString("weibo_token");

		// photos is read as text before couponsNum but parsed after it, so a missing couponsNum
		// throws before any photo is added.
		String photosArrayJson = infoObject.getString("photos");
		mUserhome.couponsNum = infoObject.getInt("couponsNum");

        JSONArray photosArray = new JSONArray(photosArrayJson);

        for (int i = 0; i < photosArray.length(); i++) {
        	JSONObject urlObject = photosArray.getJSONObject(i);
        	mUserhome.photourls.add(urlObject.getString("url"));
			// url and bigurl are added as a pair, so index i of photourls and bigurls refers to
			// the same photo. If an element lacks bigurl, its url is already added, and the two
			// lists end one entry apart when JSONException is thrown.
			mUserhome.bigurls.add(urlObject.getString("bigurl"));
        }

        mUserhome.gender = infoObject.getInt("gender");
        mUserhome.age = infoObject.getInt("age");
        // The profession is read from the key jod.
        mUserhome.profession = infoObject.getString("jod");
        mUserhome.signature = infoObject.getString("signature");
        mUserhome.cityName = infoObject.getString("city_name");
        mUserhome.orderCount  = infoObject.getInt("order_nums");
	}
}
