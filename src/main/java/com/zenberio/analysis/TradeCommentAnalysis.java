/*
 * Parses a page of trade comments. The skill name, comment count and page number are kept as
 * strings, followed by one TradeCommentBean per element of the comment array.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.TradeCommentBean;
import com.zenberio.analysis.bean.TradeComment;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeCommentAnalysis extends DefaultHandler {
	
	public TradeComment data = new TradeComment();

	@Override
	public void parseJson(String json) throws JSONException {
		// The base handler's parseJson runs first on the same text.
		super.parseJson(json);
		JSONObject jsonObject = new JSONObject(json);
		
		data.skillsname = jsonObject.getString("skill_name");
		data.commentNum = jsonObject.getString("comment_num");
		data.pageNum = jsonObject.getString("page_num");
		
		String commentArray = jsonObject.getString("comment");
		JSONArray newJson = new JSONArray(commentArray);
		// A new list replaces commendList on every call, so repeat parses on one instance do not
		// pile up. An empty comment array leaves an empty, non-null list.
		data.commendList = new ArrayList<TradeCommentBean>(0);
		for (int i = 0; i < newJson.length(); i++) {
			JSONObject object = newJson.getJSONObject(i);
			TradeCommentBean commentBeen = new TradeCommentBean();
			commentBeen.user_id = object.getString("user_id");
			commentBeen.username = object.getString("user_name");
			commentBeen.avatar = object.getString("avatar");
			commentBeen.score = object.getString("score");
			commentBeen.commentmess = object.getString("commentmess");
			// Every element must carry commenttime as well as the five other keys, or
			// JSONException stops the loop.
			commentBeen.commentime = object.getString("commenttime");

			data.commendList.add(commentBeen);
		}
	}
}
