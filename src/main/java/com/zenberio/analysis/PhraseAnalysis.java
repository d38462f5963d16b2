/*
 * Parses a phrase reply into a status code, a message, an optional phrase list and an optional
 * phrase id, each set only when its key is present and non-null. Each item in usefullist needs an
 * id and a comment, and the comment becomes the bean's content.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.bean.PhraseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhraseAnalysis extends DefaultHandler{

	public int state;

	public String resulteMsg;
	public List<PhraseBean> phraseList;
	public int phraseId;

	/**
	 * state starts at 1, while resulteMsg and phraseList stay null and phraseId stays 0 until
	 * their keys appear.
	 */
	public PhraseAnalysis(){
		this.state =1;

	}

	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jb = new JSONObject(content);

		if (!jb.isNull("state")) {
			state = jb.getInt("state");
		}
		if (!jb.isNull("message")) {
			resulteMsg = jb.getString("message");
		}

		// A fresh list replaces any earlier one only when usefullist is present, and an empty
		// array yields an empty list.
		if (!jb.isNull("usefullist")) {
			phraseList = new ArrayList<PhraseBean>();
			JSONArray jsonArray = jb.getJSONArray("usefullist");
			for (int i = 0, size = jsonArray.length(); i < size; i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				PhraseBean phraseBean = new PhraseBean();
				phraseBean.id = object.getInt("id");
				phraseBean.content = object.getString("comment");
				phraseList.add(phraseBean);

			}
		}

		if (!jb.isNull("useful_id")) {
			phraseId = jb.getInt("useful_id");
		}


	}

}
