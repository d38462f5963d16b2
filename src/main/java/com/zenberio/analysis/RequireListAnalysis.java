/*
 * Parses a page of requirements into a RequireList made by the constructor: countpage, plus a
 * freshly built requireList holding one RequiresBean per element of requires, with every element
 * key required.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.RequireList;
import com.zenberio.analysis.bean.RequiresBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequireListAnalysis extends DefaultHandler {

	public RequireList mReqLists;
	
	public RequireListAnalysis(){
		mReqLists = new RequireList();
	}
	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject object = new JSONObject(content);
		// countpage is read as text and converted, so "3" gives 3, while a non-numeric value
		// throws NumberFormatException rather than JSONException.
		mReqLists.countpage = Integer.valueOf(object.getString("countpage"));
		String arrayJson = object.getString("requires");
		JSONArray arrays = new JSONArray(arrayJson);
		// The list is replaced on each call, after countpage has already been updated.
		mReqLists.requireList = new ArrayList<RequiresBean>(0);
		for(int i=0;i<arrays.length();i++){
			JSONObject arrayObject = arrays.getJSONObject(i);
			RequiresBean req = new RequiresBean();
			req.id = arrayObject.getLong("id");
			req.name = arrayObject.getString("name");
			req.price = arrayObject.getString("price");
			req.sigeupnum = arrayObject.getInt("sigeupnum");
			req.phoneUrl =arrayObject.getString("photourl");
			req.x =arrayObject.getDouble("x");
			req.y =arrayObject.getDouble("y");
			req.userGender = arrayObject.getInt("gender");
			req.userName = arrayObject.getString("username");
			req.detail = arrayObject.getString("details");		
			mReqLists.requireList.add(req);
		}
	}

}
