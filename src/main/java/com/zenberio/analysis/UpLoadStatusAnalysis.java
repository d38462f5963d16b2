/*
 * Reads an upload reply into uploadBean. uploaderror is read on every successful call, and fileurl
 * only when uploaderror is the string "1".
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.UploadFileBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 上传文件解析类
 */
public class UpLoadStatusAnalysis extends DefaultHandler {
	
	public UploadFileBean uploadBean = new UploadFileBean();

	@Override
	public void parseJson(String json) throws JSONException {
		//解析json
		JSONObject object = new JSONObject(json);
		uploadBean.uploaderror = object.getString("uploaderror");
		// For any other uploaderror value, fileUrl keeps whatever it held, and fileurl may be
		// absent without error.
		if ("1".equals(uploadBean.uploaderror)) {
			uploadBean.fileUrl = object.getString("fileurl");
		}
	}
}
