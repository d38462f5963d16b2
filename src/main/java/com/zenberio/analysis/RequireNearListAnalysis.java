/*
 * Parses a page of nearby requirements into the requireNearList of a RequireList made by the
 * constructor, alongside countpage. Each element of requires becomes a ReqnearBean and needs every
 * key read below.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.ReqnearBean;
import com.zenberio.analysis.bean.RequireList;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequireNearListAnalysis extends DefaultHandler {

	public RequireList mReqLists;
	
	public RequireNearListAnalysis(){
		mReqLists = new RequireList();
	}
	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject object = new JSONObject(content);
		// countpage is read as text and converted: "2" becomes 2, and non-numeric text throws
		// NumberFormatException.
		mReqLists.countpage = Integer.valueOf(object.getString("countpage"));
		String arrayJson = object.getString("requires");
		JSONArray arrays = new JSONArray(arrayJson);
		mReqLists.requireNearList = new ArrayList<ReqnearBean>(0);
		for(int i=0;i<arrays.length();i++){
			JSONObject arrayObject = arrays.getJSONObject(i);
			ReqnearBean req = new ReqnearBean();
			req.id = arrayObject.getLong("id");
			req.useId= arrayObject.getLong("userid");
			req.name = arrayObject.getString("name");
			// Here price must be readable as an int, and userid is read as a long stored in useId.
			req.price = arrayObject.getInt("price");
			req.sigeupnum = arrayObject.getInt("sigeupnum");
			req.phoneUrl = arrayObject.getString("photourl");
			req.x =arrayObject.getDouble("x");
			req.y =arrayObject.getDouble("y");
			mReqLists.requireNearList.add(req);
		}
	}

}
