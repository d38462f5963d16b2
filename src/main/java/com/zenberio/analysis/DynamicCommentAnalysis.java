/*
 * Turns one JSON reply into a page of comments, plus optional post details and poster details, and
 * leaves them in public fields for the caller to read after parseJson returns. Each block is
 * filled only when its marker key is present and not null: "leaves" for the comments, "dynamic_id"
 * for the post and "master_id" for the poster. Status, message and page count are each read only
 * when present.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.bean.DynamicBean;
import com.zenberio.bean.DynamicCommentBean;
import com.zenberio.bean.DynamicCommentListBean;
import com.zenberio.bean.DynamicListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态评论解析类
 * 
 */
public class DynamicCommentAnalysis extends DefaultHandler {
	/**
	 * 返回错误状态
	 */
	public int state = 1;
	/**
	 * 返回错误状态信息
	 */
	public String resulteMsg = "";
	/**
	 * 评论列表
	 */
	public DynamicCommentListBean resulte;
	/**
	 * 动态用户信息
	 */
	public DynamicListBean userInfo;
	/**
	 * 动态信息
	 */
	public DynamicBean dynamicInfo;

	/**
	 * Filled from the top-level "leave_id" key; when that key is absent or null it keeps its
	 * earlier value.
	 */
	public int commentId;

	@Override
	public void parseJson(String result) throws JSONException {
		// A new bean is made on every call, so the page count and comment list never mix with an
		// earlier reply. dynamicInfo and userInfo are not reset, so they keep earlier objects when
		// their keys are missing.
		resulte = new DynamicCommentListBean();
		System.out.println("json--" + result);
		JSONObject s = new JSONObject(result);
		if (!s.isNull("state")) {
			state = s.getInt("state");
		}
		if (!s.isNull("message")) {
			resulteMsg = s.getString("message");
		}
		if (!s.isNull("countpage")) {
			resulte.pageCount = s.getInt("countpage");
		}
		// 解析评论列表
		if (!s.isNull("leaves")) {
			JSONArray commentArray = s.getJSONArray("leaves");
			int l = commentArray.length();
			resulte.commentList = new ArrayList<DynamicCommentBean>();
			// Every key read for an entry is required. One missing or mistyped field throws
			// JSONException and abandons the rest of the parse.
			for (int i = 0; i < l; i++) {
				DynamicCommentBean comment = new DynamicCommentBean();
				JSONObject commentJson = commentArray.getJSONObject(i);
				comment.commentcontent = commentJson.getString("comment");
				comment.commentId = commentJson.getInt("leave_id");
				comment.createCommentTime = commentJson.getLong("add_time");
				comment.userHeanPortraitUrl = commentJson
						.getString("leave_vatater");
				comment.userId = commentJson.getInt("user_id");
				comment.userName = commentJson.getString("leaveuser");
				resulte.commentList.add(comment);
			}
		}
		// 解析动态信息
		if (!s.isNull("dynamic_id")) {
			dynamicInfo = new DynamicBean();
			dynamicInfo.id = s.getInt("dynamic_id");
			dynamicInfo.content = s.getString("comment");
			dynamicInfo.type = s.getInt("type");
			dynamicInfo.date = s.getLong("issue_time");
			dynamicInfo.voiceLenght = s.getInt("long_time");
			dynamicInfo.praiseCount = s.getInt("praise");
			dynamicInfo.commentCount = s.getInt("leave_num");
			// The two image URLs are the only optional fields of the post; the other seven keys
			// must be present once "dynamic_id" is.
			if (!s.isNull("small_url")) {
				dynamicInfo.smallImagerl = s.getString("small_url");
			}
			if (!s.isNull("big_url")) {
				dynamicInfo.bigImageUrl = s.getString("big_url");
			}
		}
		// 解析用户信息
		if (!s.isNull("master_id")) {
			userInfo = new DynamicListBean();
			userInfo.age = s.getInt("age");
			userInfo.gender = s.getInt("gender");
			userInfo.userId = s.getInt("master_id");
			userInfo.headPortraitUrl = s.getString("avatar");
			userInfo.nickName = s.getString("username");
		}
		if (!s.isNull("leave_id")) {
			commentId = s.getInt("leave_id");
		}
	}
}
