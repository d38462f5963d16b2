/*
 * Deletes a post by its id over GET and returns the whole parsed DynamicDeleteAndAddAnalysis
 * rather than a single field, leaving the caller to read whatever it needs from it. The id is
 * stored as a decimal string and mixpassKey() runs afterwards in the constructor.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.DynamicDeleteAndAddAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 【删除动态】
 * 
 * 需要加密请求参数
 * 请求方式method：GET
 * 请求参数：	id动态id
 * 返回数据格式json
 * 
 * @Described	删除动态
 */

public class DeleteDynamicRequest extends ReslutRequest<DynamicDeleteAndAddAnalysis>{
	private static final String ACTION_NAME = "deldynamic.php";
	private static final String REQUEST_URL = "http://app.service-host.example/deldynamic.php";
	
	public DeleteDynamicRequest(int dynamicId) {
		super("GET");
		
		setRequestParams("id", String.valueOf(dynamicId));
		mixpassKey();
	}

	@Override
	public DynamicDeleteAndAddAnalysis send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		// A fresh analysis is made only when a stream arrives. With no stream the method returns
		// null, so callers must check before reading it.
		DynamicDeleteAndAddAnalysis	dynamicAnalysis = null;
		
		InputStream inputStream = super.send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		
		if (inputStream != null) {
			dynamicAnalysis = new DynamicDeleteAndAddAnalysis();
			Analysis.parseFromString(dynamicAnalysis, inputStream);
		}
		
		return dynamicAnalysis;
	}

}
