/*
 * Parses the getuserinfo object of a reply into mUserInfo. It reads the profile strings, credit
 * point and order count. It then appends the names from verifyarr and the urls from photos, each
 * in array order.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.UserInfoBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAnalysis extends DefaultHandler {

	public UserInfoBean mUserInfo = new UserInfoBean();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		String infoJson = object.getString("getuserinfo");

		JSONObject infoObject = new JSONObject(infoJson);

		mUserInfo.headphotourl      = infoObject.getString("headphotourl");
		mUserInfo.uservoice         = infoObject.getString("uservoice");
        mUserInfo.nickname          = infoObject.getString("nickname");
        mUserInfo.gender            = infoObject.getString("gender");
        mUserInfo.birthday          = infoObject.getString("birthday");
        mUserInfo.realname          = infoObject.getString("realname");
        mUserInfo.mobile            = infoObject.getString("mobile");
        mUserInfo.email             = infoObject.getString("email");
        mUserInfo.signature         = infoObject.getString("signature");
        mUserInfo.cityid            = infoObject.getString("cityid");
        mUserInfo.cityname          = infoObject.getString("cityname");
        mUserInfo.verifystate       = infoObject.getString("verifystate");
        mUserInfo.vocation 			= infoObject.getString("vocation");
        // creditpoint and ordernum arrive as text and go through Float.parseFloat and
        // Integer.parseInt. A value such as "4.5" for ordernum, or an empty string for either,
        // throws NumberFormatException, which is not a JSONException and reaches the caller
        // unchecked.
        mUserInfo.creditpoint 		= Float.parseFloat(infoObject.getString("creditpoint"));
        mUserInfo.ordernum 			= Integer.parseInt(infoObject.getString("ordernum"));

        String verifyarrJson        = infoObject.getString("verifyarr");
        // Each element must be an object with a name key, and only the name strings are kept. For
        // [{"name":"a"},{"name":"b"}], verifyarr gains a, then b.
        JSONArray verifyarr         = new JSONArray(verifyarrJson);

        for (int i = 0; i < verifyarr.length(); i++) {
        	JSONObject nameObject = verifyarr.getJSONObject(i);
        	mUserInfo.verifyarr.add(nameObject.getString("name"));
        }

        String photosArrayJson = infoObject.getString("photos");
        JSONArray photosArray = new JSONArray(photosArrayJson);

        for (int i = 0; i < photosArray.length(); i++) {
        	JSONObject urlObject = photosArray.getJSONObject(i);
        	// Only url is kept from each photo. Unlike UserhomeAnalysis, no bigurl is read.
        	mUserInfo.photourls.add(urlObject.getString("url"));
        }

		return;
	}
}
