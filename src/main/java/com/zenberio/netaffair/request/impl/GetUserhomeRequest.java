/*
 * Fetches the current user's home page data and returns it as a UserhomeBean, which send() also
 * uses to update a global flag. send() calls mixpassKey(), issues a GET with no parameters, throws
 * on cancellation, parses with UserhomeAnalysis, and then checks the profile completeness value
 * before returning.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.activity.ApplicationEx;
import com.zenberio.analysis.UserhomeAnalysis;
import com.zenberio.analysis.bean.UserhomeBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 请求个人主页
 */
public class GetUserhomeRequest extends ReslutRequest<UserhomeBean>{
	private static final String REQUEST_URL = "http://app.skillhub.example/getuserhome.php";
	private static final String ACTION_NAME = "getuserhome.php";
	public GetUserhomeRequest(){
		super("GET");
	}
	@Override
	public UserhomeBean send() throws HiypPlatformException, ClientProtocolException, IOException , CancellationException, IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream stream = send(REQUEST_URL);
		if(mCancelled){
			throw new CancellationException();
		}
		UserhomeBean result = null;
		if(stream != null){
			UserhomeAnalysis analysis = new UserhomeAnalysis();
			Analysis.parseFromString(analysis, stream);
			// The static ApplicationEx.USER_INFO_INTERGRITY is set to 1 only when datumperfect is
			// exactly "100%". A value such as "90%" leaves the flag as it was, and this method
			// never clears it. Calling equals on the literal avoids a NullPointerException when
			// datumperfect is null.
			if("100%".equals(analysis.mUserhome.datumperfect)){
				ApplicationEx.USER_INFO_INTERGRITY=1;
			}
			result = analysis.mUserhome;
		}
		return result;
	}

}
