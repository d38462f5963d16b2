/*
 * Streams a JSON object whose first key is "city" into a list of CityBean entries using Gson's
 * JsonReader, reading the id, name and province_id of each city.
 */
package com.zenberio.analysis;

import com.google.gson.stream.JsonReader;
import com.zenberio.analysis.bean.CityBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.io.IOException;
import java.util.ArrayList;

public class CityAnalysis extends DefaultHandler {

	public ArrayList<CityBean> mCityLists = new ArrayList<CityBean>();

	@Override
	public void parseJson(JsonReader reader) throws IOException {

		reader.beginObject();
		String tagName = reader.nextName();
		if (tagName.equalsIgnoreCase("city")) {
			parseArrayList(reader);
		} 
		reader.endObject();
	}

	private void parseArrayList(JsonReader reader) throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			CityBean cBean = new CityBean();

			// Each bean is appended before its fields are read, so it is in the list even if
			// reading it fails.
			mCityLists.add(cBean);

			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equalsIgnoreCase("id")) {
					String cIdString = reader.nextString();
					// Ids arrive as strings and are converted with Integer.valueOf, so a
					// non-numeric id throws NumberFormatException.
					cBean.cityId = Integer.valueOf(cIdString);
				} else if (name.equalsIgnoreCase("name")) {
					String cNameString = reader.nextString();
					cBean.cityName = cNameString;
				} else if (name.equalsIgnoreCase("province_id")) {
					String cityIdString = reader.nextString();
					cBean.proId = Integer.valueOf(cityIdString);
				}
			}
			reader.endObject();
		}
		reader.endArray();
	}

}
