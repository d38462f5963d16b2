/*
 * Posts a token to keeplogin.php and returns the state string that UserStateAnalysis reads from
 * the reply. The constructor decides which parameters exist. send() runs mixpassKey(), posts and
 * parses, returning null when no stream arrives.
 */
package com.zenberio.netaffair.request.impl;

import android.text.TextUtils;

import com.zenberio.analysis.UserStateAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PostToken extends ReslutRequest<String>{
	
	private final static String REQUEST_URL = "http://app.backend.example/keeplogin.php";
	private final static String ACTION_NAME = "keeplogin.php";
	
	public PostToken(String token) {
		super("POST");
		// TextUtils.isEmpty is true for both null and "", so in either case the token parameter is
		// left out and the POST still goes ahead without it.
		if(!TextUtils.isEmpty(token)){
			this.setRequestParams("token", token);
		}
	}
	
	@Override
	public String send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream in = this.send(REQUEST_URL);
		if(mCancelled==true){
			throw new CancellationException();
		}
		String state=null;
		if(in!=null){
			UserStateAnalysis userStateAnalysis=new UserStateAnalysis();
			Analysis.parseFromString(userStateAnalysis, in);
			state=userStateAnalysis.state;
		}
		return state;
	}
}
