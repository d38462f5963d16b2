/*
 * Builds myreqList from the "needs" array of a response, one MineRequireBean per element in array
 * order. Empty input returns at once and leaves the list as it was.
 */
package com.zenberio.analysis;

import android.text.TextUtils;

import com.zenberio.analysis.bean.MineRequireBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRequireListAnalysis extends DefaultHandler {

	public ArrayList<MineRequireBean> myreqList = new ArrayList<MineRequireBean>(0);
	
	public MyRequireListAnalysis() {
	}
		 
	@Override
	public void parseJson(String json) throws JSONException {
		
		if(TextUtils.isEmpty(json))
		{
			return;
		}
		JSONObject objs = new JSONObject(json);		
		
		 String arrayJson = objs.getString("needs");
		 JSONArray arrays = new JSONArray(arrayJson);
		 
		 
		 for(int i = 0; i < arrays.length(); i++)
		 {
			 JSONObject arrayObject = arrays.getJSONObject(i);
			 MineRequireBean req = new MineRequireBean();
			 
			 req.id = arrayObject.getLong("id");
			 req.name = arrayObject.getString("name");
			 req.price = arrayObject.getString("price");
			 // The bigurl image goes into phoneUrl, and the sign-up count comes from the key
			 // "sigeupnum", read as an int.
			 req.phoneUrl = arrayObject.getString("bigurl");
			 req.signnum = arrayObject.getInt("sigeupnum");
			 req.mess = arrayObject.getString("showmess");
			 req.checkstate = arrayObject.getString("checkstate");
			 // Entries are appended, so reusing one instance adds to earlier results.
			 myreqList.add(req);
		  	 	 
		}

	 }

}
