/*
 * Deletes one or more saved phrases over GET and returns the state parsed by PhraseAnalysis. The
 * constructor stores the id list exactly as given, with no splitting or checking. send() runs
 * mixpassKey(), submits the request and parses the reply.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.PhraseAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 【删除用语】
 * 
 * 需要加密请求参数
 * 主要用途：删除/批量删除常用语
 * 请求方式method：GET
 * data：
 * 	useful_id 	用语ids	例:10,20,30
 * 
 * @Described	删除用语
 */

public class DeletePhraseRequest extends ReslutRequest<Integer>{

	private static final String ACTION_NAME = "deluseful.php";
	private static final String REQUEST_URL = "http://app.service-host.example/deluseful.php";
	
	public DeletePhraseRequest(String phraseIds) {
		super("GET");
		
		setRequestParams("useful_id", phraseIds);
	}

	@Override
	public Integer send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		
		// Runs at the start of every send() call, before the result is prepared and the request
		// goes out.
		mixpassKey();
		
		// Remains null when no stream comes back.
		Integer result = null;
		InputStream inputStream = super.send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		
		if (inputStream != null) {
			PhraseAnalysis mPhraseAnalysis = new PhraseAnalysis();
			Analysis.parseFromString(mPhraseAnalysis, inputStream);
			result = mPhraseAnalysis.state;
		}
		
		return result;
	}

}
