/*
 * Collects the comma-separated URLs in a response's "loadurl" string into mUrls.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDatAnalysis  extends DefaultHandler {

	public ArrayList<String> mUrls = new ArrayList<String>(0);
	
	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		
		String urls = jsonObject.getString("loadurl");
		if (urls != null && !urls.equals("")) {
			// For example, "a,b" adds two entries; the list is never cleared, so repeated calls
			// append.
			String []strings = urls.split(",");
			for (String string : strings) {
				mUrls.add(string);
			}
		}else {
			return;
		}
	}
}
