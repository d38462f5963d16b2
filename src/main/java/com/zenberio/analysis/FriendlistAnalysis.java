/*
 * Converts the "userlist" array into MessageBean rows for a friend list, each tagged with the
 * shared Constant.userID and type 0.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.base.Constant;
import com.zenberio.bean.MessageBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendlistAnalysis extends DefaultHandler{
	public ArrayList<MessageBean> mlists=null;
	@Override
	public void parseJson(String jsonString) throws JSONException {
		JSONObject s = new JSONObject(jsonString);
		String message_arr=s.getString("userlist");
		JSONArray aJsonArray = new JSONArray(message_arr);
		// Each call makes a new list that replaces the previous one rather than adding to it.
		mlists = new ArrayList<MessageBean>(0);
		for(int i=0;i<aJsonArray.length();i++)
		{
			JSONObject aJsonObject = aJsonArray.getJSONObject(i);
			MessageBean bean = new MessageBean();
			bean.fromUserID = aJsonObject.getInt("userid");
			bean.userID = Constant.userID;
			bean.type = 0;
			bean.name = aJsonObject.getString("name");
			bean.head = aJsonObject.getString("avatar");
			// Longitude goes into y and latitude into x, so readers of these beans must treat x as
			// latitude.
			bean.y = aJsonObject.getDouble("longitude");
			bean.x = aJsonObject.getDouble("latitude");
			mlists.add(bean);
		}
	}

}
