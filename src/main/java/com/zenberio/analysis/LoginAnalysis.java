/*
 * Parses the login session nested under "usersession", then spreads it across the app. It stores
 * the point count through CommonUtils, copies gender, VIP state, nickname and head photo into
 * Constant statics, broadcasts the online state and sets ApplicationEx.USER_INFO_INTERGRITY. These
 * side effects come after the field reads, so a missing session key stops the parse before any
 * global state changes.
 */
package com.zenberio.analysis;

import android.content.Intent;

import com.zenberio.activity.ApplicationEx;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.base.Constant;
import com.zenberio.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAnalysis extends DefaultHandler {
	public UserLogin mUserLogin = new UserLogin();

	@Override
	public void parseJson(String jsonString) throws JSONException {
		JSONObject s = new JSONObject(jsonString);
		String jsonarray = s.getString("usersession");
		JSONObject jsonobject = new JSONObject(jsonarray);
		mUserLogin.userid = jsonobject.getString("userid");
		mUserLogin.usernick = jsonobject.getString("usernick");
		mUserLogin.sessionkey = jsonobject.getString("sessionkey");
		mUserLogin.keepalive = jsonobject.getString("keepalive");
		mUserLogin.phoneverify = jsonobject.getString("phoneverify");
		mUserLogin.needstate = jsonobject.getString("needstate");
		mUserLogin.skillstate = jsonobject.getString("skillstate");
		mUserLogin.balance = jsonobject.getString("balance");
		mUserLogin.isSendimg = jsonobject.getInt("issendimg");
		mUserLogin.isSendvideo = jsonobject.getInt("issendvideo");
		mUserLogin.cityid = jsonobject.getString("cityid");
		mUserLogin.vieworderman = jsonobject.getString("vieworderman");
		mUserLogin.opentalk = jsonobject.getString("opentalk");
		mUserLogin.onlineState = jsonobject.getInt("line_state");
		mUserLogin.vipState = jsonobject.getInt("vip_state");
		mUserLogin.headphotourl = jsonobject.getString("headphotourl");
		// Gender is the only optional key. Without it, mUserLogin keeps its previous gender, which
		// still flows into Constant.gender.
		if (!jsonobject.isNull("gender")) {
			mUserLogin.gender = jsonobject.getInt("gender");
		}
		// A missing "point" throws here, before the Constant statics and the broadcast are
		// touched.
		CommonUtils.getInstance().setUserPoint(ApplicationEx.getInstance(),
				jsonobject.getInt("point"));
		Constant.gender = mUserLogin.gender;
		Constant.vipState = mUserLogin.vipState;
		Constant.userNickName = mUserLogin.usernick;
		Constant.userheadPortrait = mUserLogin.headphotourl;
		// Receivers registered for this action get the online state as the int extra
		// "onlineState".
		Intent intent = new Intent();
		intent.setAction("com.zenberio.broadcase.updateOnlineState");
		intent.putExtra("onlineState", mUserLogin.onlineState);
		ApplicationEx.getInstance().sendBroadcast(intent);
		// This is read last, so a missing "datumperfect" throws after the statics and the
		// broadcast have already taken effect.
		ApplicationEx.USER_INFO_INTERGRITY = jsonobject.getInt("datumperfect");
	}
}
