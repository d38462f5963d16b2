/*
 * Builds a list of merchant categories from JSON, either by streaming a JsonReader or by parsing a
 * string with org.json. The string path reads each "business" entry's id and name and nests its
 * "category" array as sub-categories with icon URLs. The streaming path reads only the id and name
 * of each element of a "business" array. Both paths append to the same mcategoryList, so results
 * from repeated calls accumulate.
 */
package com.zenberio.analysis;

import com.google.gson.stream.JsonReader;
import com.zenberio.analysis.bean.CategoryBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取 所有商家分类信息
 *
 */
public class CategoryAnalysis extends DefaultHandler {
	
	public ArrayList<CategoryBean> mcategoryList = new ArrayList<CategoryBean>(0);
	
	@Override
	public void parseJson(JsonReader reader) throws IOException{
		
		// Only the first key of the root object is examined, and the reader must be positioned
		// just before that object.
		reader.beginObject();
		String tagName = reader.nextName();
		
		if (tagName.equalsIgnoreCase("category")) {
			
		}else if (tagName.equalsIgnoreCase("business")) {
			parseArrayList(reader);
		}
		reader.endObject();
	}

	/**
	 * Each bean is added to the list before its fields are read, so a failure partway through an
	 * object leaves a partly filled bean in the list.
	 */
	private void parseArrayList(JsonReader reader) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			CategoryBean categoryBean = new CategoryBean();
			
			mcategoryList.add(categoryBean);
			
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				// Keys other than "id" and "name" have their values skipped.
				if (name.equalsIgnoreCase("id")) {
					String cIdString = reader.nextString();
					categoryBean.cId = cIdString;
				}else if (name.equalsIgnoreCase("name")) {
					String cNameString = reader.nextString();
					categoryBean.cName = cNameString;
				}else {
					reader.skipValue();
				}
			}
			reader.endObject();
		}
		reader.endArray();
	}
	
	@Override
	public void parseJson(String content) throws JSONException {
		System.out.println("分类----"+content);
		super.parseJson(content);
		JSONObject object = new JSONObject(content);
		String businessStr = object.getString("business");
		
		JSONArray jsonArray = new JSONArray(businessStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			CategoryBean categoryBean = new CategoryBean();
			
			JSONObject object2 = jsonArray.getJSONObject(i);
			categoryBean.cId = object2.getString("id");
			categoryBean.cName = object2.getString("name");
			
			// For example
			// {"business":[{"id":"1","name":"A","category":[{"id":"7","name":"B","pitrue_url":"u"}]}]}
			// yields one top-level bean with one sub-category; the key is spelled pitrue_url in
			// the JSON.
			String subBusinessStr = object2.getString("category");
			JSONArray subJsonArray = new JSONArray(subBusinessStr);
			for (int j = 0; j < subJsonArray.length(); j++) {
				CategoryBean subCategoryBean = new CategoryBean();
				JSONObject subObject = subJsonArray.getJSONObject(j);
				subCategoryBean.cId = subObject.getString("id");
				subCategoryBean.cName = subObject.getString("name");
				subCategoryBean.cIconUrl = subObject.getString("pitrue_url");
				
				categoryBean.subCategorys.add(subCategoryBean);
			}
			// The parent is added only after all its sub-categories have parsed, unlike in the
			// streaming path.
			mcategoryList.add(categoryBean);
		}

	}

}
