/*
 * Sends a type, and optionally a code, to authcode.php with a GET and returns the AuthCode object
 * that AuthCodeAnalysis parses from the reply. The constructor sets "type" and, unless the code is
 * the sentinel, "code". send() calls mixpassKey first, then fetches and parses the stream,
 * throwing CancellationException when cancelled and returning null when no stream came back.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.AuthCodeAnalysis;
import com.zenberio.analysis.bean.AuthCode;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AuthCodeRequest extends ReslutRequest<AuthCode>{
	private static final String ACTION_NAME = "authcode.php";
	private static final String REQUEST_URL="http://app.platform.example"+"/"+ACTION_NAME;
	public AuthCodeRequest(String types,String code) {
		super("GET");
		// With code "123456" both type and code are sent; with the sentinel only type is sent. A
		// null code is not equal to the sentinel, so it is still handed to setRequestParams.
		setRequestParams("type",types);
        // "getAuthCode" requests a new code, so no code is sent along
        if(!"getAuthCode".equals(code)){
            	setRequestParams("code", code);
        }
	}
@Override
public AuthCode send() throws HiypPlatformException, ClientProtocolException,
		IOException, CancellationException, IllegalArgumentException,
		JSONException {
	// This runs on every send() call, after the constructor has set all parameters.
	mixpassKey();
	InputStream ARES=send(REQUEST_URL);
	if(mCancelled){
		throw new CancellationException();
	}
	AuthCode mAuthCode=null;
	if(ARES!=null){
		AuthCodeAnalysis mCodeAnalysis=new AuthCodeAnalysis();
		Analysis.parseFromString(mCodeAnalysis, ARES);
		mAuthCode=mCodeAnalysis.authcode;
	}
	return mAuthCode;
}
}
