/*
 * Parses a chat-list response into a MessageUserList holding users with location and points, the
 * ids of the users in "orderuser", and a change list, plus the userpoint and changenum totals.
 * Each list is replaced with a fresh ArrayList before it is filled, so repeated calls do not
 * accumulate. The arrays are read in a fixed order, and a missing key aborts everything after it.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.ChatUserBean;
import com.zenberio.analysis.bean.MessageUserList;
import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.bean.ChangeBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         聊天单
 */
public class ChatUserAnalysis extends DefaultHandler {
	public MessageUserList mlists = new MessageUserList();

	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		String userJson = jsonObject.getString("userlist");
		JSONArray userJsonArray = new JSONArray(userJson);

		// Reset here, so a later failure leaves only the entries parsed up to that point.
		mlists.userLists = new ArrayList<ChatUserBean>(0);

		for (int i = 0; i < userJsonArray.length(); i++) {
			JSONObject uObj = userJsonArray.getJSONObject(i);

			ChatUserBean messageBarter = new ChatUserBean();
			messageBarter.userId = uObj.getInt("userid");
			messageBarter.name = uObj.getString("name");
			messageBarter.avatar = uObj.getString("avatar");
			messageBarter.longitude = uObj.getDouble("longitude");
			messageBarter.latitude = uObj.getDouble("latitude");
			messageBarter.point = uObj.getInt("point");
			mlists.userLists.add(messageBarter);
		}
		
		String isOderjson = jsonObject.getString("orderuser");
		JSONArray isOrderJsonArray =  new JSONArray(isOderjson);
		
		mlists.orderUsers = new ArrayList<Integer>(0);
		
		for (int i = 0; i < isOrderJsonArray.length(); i++) {
			JSONObject isOrderObj = isOrderJsonArray.getJSONObject(i);
			
			// Only the userid of each orderuser element is kept, as a boxed Integer.
			mlists.orderUsers.add(isOrderObj.getInt("userid"));
		}

		String changeJson = jsonObject.getString("changelist");
		JSONArray cJsonArray = new JSONArray(changeJson);
		mlists.changerLists = new ArrayList<ChangeBean>(0);
		for (int i = 0; i < cJsonArray.length(); i++) {
			JSONObject cObj = cJsonArray.getJSONObject(i);
			ChangeBean changBean = new ChangeBean();
			// Change entries use "ouserid" for the user id, not "userid".
			changBean.userId = cObj.getInt("ouserid");
			changBean.name = cObj.getString("name");
			changBean.avatar = cObj.getString("avatar");
			changBean.longitude = cObj.getDouble("longitude");
			changBean.latitude = cObj.getDouble("latitude");
			mlists.changerLists.add(changBean);
		}
		mlists.userPoint = jsonObject.getInt("userpoint");
		mlists.changeNum = jsonObject.getInt("changenum");
		
	}
}
