/*
 * Parses the updateuserinfo object of a reply into mUserInfo. It then writes its datumperfect
 * value to the static ApplicationEx.USER_INFO_INTERGRITY, so the parse also changes state shared
 * across the app.
 */
package com.zenberio.analysis;

import com.zenberio.activity.ApplicationEx;
import com.zenberio.analysis.bean.UserInfoBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoAnalysis extends DefaultHandler {

	public UserInfoBean mUserInfo = new UserInfoBean();

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// updateuserinfo is read as text and parsed again as an object.
		String infoJson = object.getString("updateuserinfo");

		JSONObject infoObject = new JSONObject(infoJson);

        // Unlike UserInfoAnalysis, this parse fills no headphotourl, photos, verifyarr,
        // creditpoint or ordernum. Every field here is stored as a string.
        mUserInfo.nickname          = infoObject.getString("nickname");
        mUserInfo.uservoice         = infoObject.getString("uservoice");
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

		// Set last, so the static changes only after every field above was read; a missing key
		// leaves it at its old value. datumperfect must be numeric.
		ApplicationEx.USER_INFO_INTERGRITY = infoObject.getInt("datumperfect");

		return;
	}
}
