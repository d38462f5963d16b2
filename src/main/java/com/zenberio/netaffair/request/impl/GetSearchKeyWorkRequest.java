/*
 * Fetches getkeyword.php with a plain GET and returns the keyword strings parsed by
 * SearchKeyWordAnalysis. No parameters are set and mixpassKey is not called. send fetches the URL,
 * checks for cancellation, and parses the stream with Analysis.parseFromStream.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.SearchKeyWordAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 获取搜索关键字
 */
public class GetSearchKeyWorkRequest extends ReslutRequest<ArrayList<String>> {

	private static final String KEYWORK_URL = "http://app.service.example/getkeyword.php";

	/**
	 * The request has no parameters, so the same object can describe any keyword fetch.
	 */
	public GetSearchKeyWorkRequest() {
		super("GET");
	}

	@Override
	public ArrayList<String> send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {

		InputStream is = send(KEYWORK_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		ArrayList<String> sAReArrayList = null;
		// Without a stream the method returns null. Otherwise it returns whatever list
		// SearchKeyWordAnalysis holds in searchKeyword after parsing.
		if (is != null) {
			SearchKeyWordAnalysis sAnalysis = new SearchKeyWordAnalysis();
			Analysis.parseFromStream(sAnalysis, is);
			sAReArrayList = sAnalysis.searchKeyword;
		}
		return sAReArrayList;
	}
}
