/*
 * Parses a JSON array string pushed by the server into beans holding an id, a content text and an
 * integer type, kept in one shared instance. Callers pass the raw message to initData and then
 * read getmAInfoList, which stays null before the first call.
 */
package com.zenberio.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务端推送过来的消息 
 */
public class AnalysisPushMsg {

	/**
	 * The holder class is loaded, and the instance built, only when getInstance first reads it.
	 */
	private static class SingleHolder {
		private static AnalysisPushMsg	instance	= new AnalysisPushMsg();
	}

	private AnalysisPushMsg() {
	}

	public static AnalysisPushMsg getInstance() {
		return SingleHolder.instance;
	}

	private List<AppendInfoBean>	mAInfoList	= null;

	/**
	 * 解析
	 * 
	 * @param args
	 */
	public void initData(String args) {
		try {
			JSONArray aArray = new JSONArray(args);
			mAInfoList = new ArrayList<AnalysisPushMsg.AppendInfoBean>();
			for (int i = 0; i < aArray.length(); i++) {
				JSONObject object = aArray.getJSONObject(i);
				AppendInfoBean bean = new AppendInfoBean();
				bean.setContentId(object.getString("id"));
				bean.setShouwContent(object.getString("content"));
				// The type arrives as a string and is parsed, so "3" gives 3; a non-numeric value
				// throws NumberFormatException, which the catch below does not handle.
				bean.setType(Integer.parseInt(object.getString("type")));
				mAInfoList.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<AppendInfoBean> getmAInfoList() {
		return mAInfoList;
	}

	public static class AppendInfoBean {
		/** 类型 */
		private int		type;
		private String	shouwContent;
		private String	contentId;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getShouwContent() {
			return shouwContent;
		}

		public void setShouwContent(String shouwContent) {
			this.shouwContent = shouwContent;
		}

		public String getContentId() {
			return contentId;
		}

		public void setContentId(String contentId) {
			this.contentId = contentId;
		}

	}
}
