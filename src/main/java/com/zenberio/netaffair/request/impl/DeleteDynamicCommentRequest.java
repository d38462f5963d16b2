/*
 * Deletes one comment on a post, given the post id and the comment id, and returns the server
 * state as an Integer. Both ids are stored as decimal strings and mixpassKey() runs after them in
 * the constructor. send() submits the request, parses the reply with AStatusAnalysis and converts
 * the state text to a number.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.AStatusAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 【删除动态留言】
 * 
 * 需要加密请求参数
 * 请求方式method：GET
 * 请求参数：dynamic_id 动态id
 * 	leave_id 	留言id
 * 返回数据格式json
 * 
 * @Described	删除动态留言
 */

public class DeleteDynamicCommentRequest extends ReslutRequest<Integer>{

	private static final String ACTION_NAME = "deldynamicleave.php";
	private static final String REQUEST_URL = "http://app.service-host.example/deldynamicleave.php";
	
	public DeleteDynamicCommentRequest(int dynamicId, int commentId) {
		super("GET");
		
		setRequestParams("dynamic_id", String.valueOf(dynamicId));
		setRequestParams("leave_id", String.valueOf(commentId));
		mixpassKey();
	}

	@Override
	public Integer send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		Integer result = null;

		InputStream inputStream = super.send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		if (inputStream != null) {
			AStatusAnalysis mStatusAnalysis = new AStatusAnalysis();
			Analysis.parseFromString(mStatusAnalysis, inputStream);
			// Integer.valueOf parses the state text, so "1" becomes 1. Non-numeric text throws
			// NumberFormatException, which is an IllegalArgumentException and leaves through the
			// declared throws.
			result = Integer.valueOf(mStatusAnalysis.getstate());
		}
		return result;
	}

}
