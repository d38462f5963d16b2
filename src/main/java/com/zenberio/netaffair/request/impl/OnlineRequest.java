/*
 * Queries checkonline.php with a GET for one userid and returns the OnlineBean parsed by
 * OnlineAnalysis. The constructor only sets the userid. send() calls mixpassKey() each time it
 * runs, then makes the request, checks mCancelled and parses a non-null stream.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.OnlineAnalysis;
import com.zenberio.analysis.bean.OnlineBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class OnlineRequest extends ReslutRequest<OnlineBean> {
	
	private final static String REQUEST_URL = "http://app.backend.example/checkonline.php";
	private final static String ACTION_NAME = "checkonline.php";
	
	public OnlineRequest(int userid) {
		super("GET");
		this.setRequestParams("userid", Integer.toString(userid));
	}

	@Override
	public OnlineBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream in = this.send(REQUEST_URL);
		// The flag is read after the network call, so cancelling mid-request still costs the full
		// round trip and then throws instead of returning a result.
		if(mCancelled==true){
			throw new CancellationException();
		}
		OnlineBean online=null;
		if(in!=null){
			OnlineAnalysis onlineAnalysis=new OnlineAnalysis();
			Analysis.parseFromString(onlineAnalysis, in);
			online=onlineAnalysis.online;
		}
		return online;
	}

}
