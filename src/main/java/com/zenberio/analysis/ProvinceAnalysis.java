/*
 * Streams a province list with Gson's JsonReader into mProvinceLists. It expects a root object
 * whose first key is province, followed by an array of objects. Only id and name are kept from
 * each object.
 */
package com.zenberio.analysis;

import com.google.gson.stream.JsonReader;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.io.IOException;
import java.util.ArrayList;

public class ProvinceAnalysis extends DefaultHandler {

	/**
	 * Created once and never cleared, so a second parse appends to the first result.
	 */
	public ArrayList<ProvinceBean> mProvinceLists = new ArrayList<ProvinceBean>();
	
	@Override
	public void parseJson(JsonReader jsonReader) throws IOException {
		jsonReader.beginObject();
		// Only the first key is checked, case-insensitively, and the reader must then sit at the
		// close of the root object for endObject to succeed.
		if (jsonReader.nextName().equalsIgnoreCase("province")) {
			parseArrayList(jsonReader);
		}

		jsonReader.endObject();

	}
	
	private void parseArrayList(JsonReader jsonReader) throws IOException {
		jsonReader.beginArray();
		while (jsonReader.hasNext()) {
			ProvinceBean mMProvinceBean = new ProvinceBean();
			// The bean joins the list before its fields are read, so a failure mid-object leaves a
			// partly filled entry behind.
			mProvinceLists.add(mMProvinceBean);
			jsonReader.beginObject();
			// Keys other than "id" and "name" have their values skipped.
			while (jsonReader.hasNext()) {
				String name = jsonReader.nextName();
				if (name.equalsIgnoreCase("id")) {
					// nextString also returns a numeric token's text, so id may be 7 or "7", and
					// Integer.valueOf then yields 7 either way.
					mMProvinceBean.proId = Integer.valueOf(jsonReader.nextString());
				} else if (name.equalsIgnoreCase("name")) {
					mMProvinceBean.proName = jsonReader.nextString();
				} else {
					jsonReader.skipValue();
				}
			}
			jsonReader.endObject();
		}
		jsonReader.endArray();
	}

}
