/*
 * Parses a user's activity-feed response into a DynamicListBean holding profile fields, a page
 * count and an optional "mydynamics" array of posts. The state and message are read when present,
 * and the profile is parsed unless state is 0. The extra fields read for each post depend on its
 * type: image URLs for type 2 and a voice length for type 3.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.bean.DynamicBean;
import com.zenberio.bean.DynamicListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表
 *
 */
public class DynamicAnalysis extends DefaultHandler {
	
	public int state = 1;  //1请求成功
	
	public String resulteMsg = "";// 信息提示
	
	/**
	 * A call that finds state 0 does not assign this, so it keeps any value from an earlier call
	 * and is otherwise null.
	 */
	public DynamicListBean mDynamicListBean;
	
	public  int dynamicId;

	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		
		if (!jsonObject.isNull("state")) {
			state = jsonObject.getInt("state");
		}
		if (!jsonObject.isNull("message")) {
			resulteMsg = jsonObject.getString("message");
		}
		
		
		
		// A missing state keeps the default 1, so this block runs, and every profile key in it is
		// then required.
		if (state != 0) {
			mDynamicListBean = new DynamicListBean();
			mDynamicListBean.countPage = jsonObject.getInt("countpage");
			mDynamicListBean.nickName = jsonObject.getString("username");
			mDynamicListBean.userId = jsonObject.getInt("userid");
			mDynamicListBean.headPortraitUrl = jsonObject.getString("avatar");
			mDynamicListBean.signature = jsonObject.getString("signature");
			mDynamicListBean.age = jsonObject.getInt("age");
			mDynamicListBean.city = jsonObject.getString("city_name");
			mDynamicListBean.province = jsonObject.getString("province_name");
			mDynamicListBean.gender = jsonObject.getInt("gender");
			mDynamicListBean.followerState = jsonObject.getInt("attention_state");
			mDynamicListBean.viewCount = jsonObject.getInt("dynamic_num");
			// dynamicList remains null when mydynamics is absent or null.
			if (!jsonObject.isNull("mydynamics")) {
				mDynamicListBean.dynamicList  = new ArrayList<DynamicBean>();
				JSONArray jsonArray = jsonObject.getJSONArray("mydynamics");
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					DynamicBean bean = new DynamicBean();
					bean.praiseCount = jsonObject2.getInt("praise");
					bean.commentCount = jsonObject2.getInt("leave_num");
					bean.type = jsonObject2.getInt("type");
					bean.date = jsonObject2.getLong("add_time");
					bean.content = jsonObject2.getString("comment");
					bean.id = jsonObject2.getInt("dynamic_id");
					// Other type values read no extra fields.
					switch (bean.type) {
					case 2:
						//图片动态
						JSONObject photObject = jsonObject2.getJSONObject("photos");
						bean.bigImageUrl = photObject.getString("bigurl");
						bean.smallImagerl = photObject.getString("url");
						break;
					case 3:
						//语音动态
						bean.voiceLenght =  jsonObject2.getInt("long_time");
						break;
					}
					mDynamicListBean.dynamicList.add(bean);
				}
			}
			// dynamicId keeps its previous value, initially 0, when useful_id is absent or null.
			if (!jsonObject.isNull("useful_id")) {
				dynamicId = jsonObject.getInt("useful_id");
			}
		}
	}
}
