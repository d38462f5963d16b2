/*
 * Parses a nearby-users JSON reply into public fields: a status code, a message, and an NearbyBean
 * holding the page count and a list of NearbyUsersBean entries. Each top-level key is optional,
 * and an absent or null one leaves its field's earlier value. Every key inside a user entry is
 * required. parseJson fills the fields in place, so callers read them after it returns.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.bean.NearbyBean;
import com.zenberio.bean.NearbyUsersBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 附近用户数据解析
 */
public class NearbyUsersAnalysis extends DefaultHandler{
	
	/* 处理返回数据的类 nearbyBean */
	public NearbyBean mNearbyBean;
	/* 状态码 */
	public int state;
	/* 返回消息 */
	public String resulteMsg;
	/* 动态ID */
	public int dynamicId;
	

	/**
	 * These defaults hold until parseJson sees the matching keys: state 1, an empty message, and a
	 * bean with no user list built yet.
	 */
	public NearbyUsersAnalysis(){
		this.state =1;
		this.resulteMsg = "";
		this.mNearbyBean = new NearbyBean();
	}
	
	/* (non-Javadoc)
	 * @see com.zenberio.analysis.utils.DefaultHandler#parseJson(java.lang.String)
	 */
	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jb = new JSONObject(content);
		
		if (!jb.isNull("state")) {
			state = jb.getInt("state");
		}
		if (!jb.isNull("message")) {
			resulteMsg = jb.getString("message");
		}
		if (!jb.isNull("countpage")) {
			mNearbyBean.pagecount = jb.getInt("countpage");
		}
		// A present users array replaces the list, while an absent one keeps whatever an earlier
		// call built.
		if (!jb.isNull("users")) {
			mNearbyBean.usrList = new ArrayList<NearbyUsersBean>();
			JSONArray array = jb.getJSONArray("users");
			int length = array.length();
			for (int i = 0; i < length; i++) {
				// The cast expects each element to be an object, and the getters below throw
				// JSONException on any missing or unreadable key, which leaves the list partly
				// filled.
				JSONObject json = (JSONObject) array.get(i);
				NearbyUsersBean bean = new NearbyUsersBean();
				bean.userId = json.getInt("userid");
				bean.nickName = json.getString("username");
				bean.headPortrait = json.getString("avatar");
				bean.userPoint = json.getInt("user_point");
				bean.professionalName = json.getString("voiction");
				bean.verified = json.getInt("identity");
				bean.longitude = json.getDouble("x");
				bean.latetude = json.getDouble("y");
				bean.gender = json.getInt("gender");
				bean.age = json.getInt("age");
				JSONArray skillsArray = json.getJSONArray("skills");
				int skillsLength = skillsArray.length();
				bean.skillList = new ArrayList<String>();
				// Skill entries are objects whose name alone is kept, so
				// [{"name":"A"},{"name":"B"}] becomes ["A","B"].
				for (int j = 0; j < skillsLength; j++) {
					JSONObject obj = skillsArray.getJSONObject(j);
					bean.skillList.add(obj.getString("name")) ;
				}
				
				mNearbyBean.usrList.add(bean);
			}

		}
	}
	
}
