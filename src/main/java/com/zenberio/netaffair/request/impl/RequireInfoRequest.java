/*
 * Fetches one help-request record by numeric id with a GET to the getsignup endpoint and returns
 * it as a RequireInfoBean parsed by RequireInfoAnalysis. Unlike the POST and praise requests in
 * this package, it does not call mixpassKey() before setting its parameter.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.RequireInfoAnalysis;
import com.zenberio.analysis.bean.RequireInfoBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * @description 获取求助信息
 */
public class RequireInfoRequest extends ReslutRequest<RequireInfoBean>{

	private static final String REQUEST_URL = "http://app.service.example/getsignup.php";
	private static final String ACTION_NAME = "getsignup.php";
	
	public RequireInfoRequest (long id){
		super("GET");
		
		// The long id is sent as its decimal text, so 42 becomes "42".
		this.setRequestParams("id", Long.toString(id));	
	}
	
	@Override
	public RequireInfoBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream inputStream = send(REQUEST_URL);
		// Cancellation takes precedence over any reply already received.
		if (mCancelled) {
			throw new CancellationException();
		}
		
		RequireInfoBean mMInfoBean = null;
		// With no stream the bean stays null.
		if (inputStream != null) {
			RequireInfoAnalysis analysis = new RequireInfoAnalysis();
			Analysis.parseFromString(analysis, inputStream);
			mMInfoBean = analysis.mMInfoBean;
		}
		
		return mMInfoBean;
	}

}
