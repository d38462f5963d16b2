/*
 * Reads the JSON reply of a first upload step into mFistep. Both "filename" and "state" are
 * required, because getString throws JSONException when either key is absent.
 */
package com.zenberio.transfer.analysis;

import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.transfer.bean.UploadFirstepBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFirstepAnalysis extends DefaultHandler{
	
	public UploadFirstepBean mFistep = new UploadFirstepBean();
	
	@Override
	public void parseJson(String Json) throws JSONException {
		JSONObject object = new JSONObject(Json);
		mFistep.filename = object.getString("filename"); // 上传到服务器后得到的文件url
		mFistep.state = object.getString("state");
	}
	
}
