/*
 * Fetches a MyRequireInfoBean for a given id through a GET to getmyneed.php and parses it with
 * MyRequiresAnalysis. mixpassKey() is called in the constructor before the id is set. send() then
 * only makes the request, checks cancellation and parses.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.MyRequiresAnalysis;
import com.zenberio.analysis.bean.MyRequireInfoBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MyRequiresRequest extends ReslutRequest<MyRequireInfoBean> {

	private final static String REQUEST_URL = "http://app.backend.example/getmyneed.php";
	private final static String ACTION_NAME = "getmyneed.php";

	public MyRequiresRequest(long id) {
		super("GET");
		mixpassKey();
		this.setRequestParams("id", Long.toString(id));

	}

	@Override
	public MyRequireInfoBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream in = this.send(REQUEST_URL);
		if(mCancelled==true){
			throw new CancellationException();
		}
		// A null stream from the base send() leaves this null, and callers receive that null as
		// the result.
		MyRequireInfoBean bean=null;
		if(in!=null){
			MyRequiresAnalysis requiresAnalysis=new MyRequiresAnalysis();
			Analysis.parseFromString(requiresAnalysis, in);
			bean=requiresAnalysis.bean;
		}
		return bean;
	}

}
