/*
 * Parses a paged list of a user's posts into mDynamicUserListBean after reading status and
 * message. The list is built only when state is non-zero. Because state starts at 1, a reply
 * without a "state" key is also parsed as a list.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.bean.DynamicUserBean;
import com.zenberio.bean.DynamicUserListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的动态解析类
 * 
 */
public class DynamicSpaceAnalysis extends DefaultHandler {
	/**
	 * 返回错误状态
	 */
	public int state = 1;
	/**
	 * 返回错误状态信息
	 */
	public String resulteMsg = "";
	/**
	 * 我的动态列表
	 */
	public DynamicUserListBean mDynamicUserListBean;

	@Override
	public void parseJson(String result) throws JSONException {
		JSONObject s = new JSONObject(result);
		if (!s.isNull("state")) {
			state = s.getInt("state");
		}
		if (!s.isNull("message")) {
			resulteMsg = s.getString("message");
		}
		// With state 0 the bean is not assigned, so callers see null on a fresh handler or the
		// earlier bean on a reused one.
		if (state != 0) {
			mDynamicUserListBean = new DynamicUserListBean();
			// Unlike the status fields, "countpage" is required here, and its absence throws
			// JSONException.
			mDynamicUserListBean.countPage = s.getInt("countpage");
			if (!s.isNull("dynamics")) {
				// mUserList stays unassigned when "dynamics" is absent or null, and becomes an
				// empty list for an empty array.
				mDynamicUserListBean.mUserList = new ArrayList<DynamicUserBean>();
				JSONArray userArray = s.getJSONArray("dynamics");
				int l = userArray.length();
				for (int i = 0; i < l; i++) {
					JSONObject dynanimObject = userArray.getJSONObject(i);
					DynamicUserBean user = new DynamicUserBean();
					user.userId = dynanimObject.getInt("userid");
					user.dynamicId = dynanimObject.getInt("dynamic_id");
					user.dynamicType = dynanimObject.getInt("type");
					user.userPoint = dynanimObject.getInt("user_point");
					user.nickName = dynanimObject.getString("username");
					user.dynamicContent = dynanimObject.getString("comment");
					user.headPortrait = dynanimObject.getString("avatar");
					user.date = dynanimObject.getLong("dynamic_date");
					mDynamicUserListBean.mUserList.add(user);
				}
			}
		}
	}
}
