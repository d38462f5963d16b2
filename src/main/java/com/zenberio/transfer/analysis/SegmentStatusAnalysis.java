/*
 * Parses a server JSON reply into the shared mSegmentStatus bean after logging the raw text. If
 * the "state" or "lack" key is missing, getString throws JSONException.
 */
package com.zenberio.transfer.analysis;

import com.android.util.DLog;
import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.transfer.bean.SegmentStatusBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentStatusAnalysis extends DefaultHandler {
	
	public SegmentStatusBean mSegmentStatus = new SegmentStatusBean();

	@Override
	public void parseJson(String Json) throws JSONException {
		DLog.v("tag", "json string "+Json);
		JSONObject object  = new JSONObject(Json);

		mSegmentStatus.state = object.getString("state"); // 服务器下载状态
		mSegmentStatus.lack  = object.getString("lack");  // 缺的段数
	}

}
