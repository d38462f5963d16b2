/*
 * Deletes a published skill by its numeric id over GET and returns the StatusBean parsed from the
 * reply by RErroemessAnalysis. The id is stored when the object is built, and send() calls
 * mixpassKey() and then the base send.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.RErroemessAnalysis;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 
 * 需要加密请求参数:默认有;
 * 请求参数：id
 * 返回数据格式json
 * 主要用途：
 * 		删除发布的技能
 * 
 */
public class DeleteSkillsRequest extends ReslutRequest<StatusBean> {
    private static final String ACTION_NAME = "delectskill.php";
    private static final String REQUEST_URL = "http://app.service-host.example/delectskill.php";
	/**
	 * The value is sent in decimal as the id parameter, so 7L becomes id=7.
	 */
	public DeleteSkillsRequest(long collectID) {
		super("GET");
		setRequestParams("id", Long.toString(collectID));
	}
	@Override
	public StatusBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		StatusBean result = null;
		mixpassKey();
		InputStream inputStream = super.send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		if (inputStream != null) {
			RErroemessAnalysis mAnalysis = new RErroemessAnalysis();
			Analysis.parseFromString(mAnalysis, inputStream);
			result = mAnalysis.mStatus;
		}
		// Null when the base send returns no stream; otherwise whatever StatusBean the parser
		// produced.
		return result;
	}
	
}
