/*
 * Logs in by posting the login name, the password and a fixed mobiletype of "android" to
 * userlogin.php, and returns the UserLogin parsed by LoginAnalysis. No mixpassKey() call is made
 * in this flow.
 */
package com.zenberio.netaffair.request.impl;

import android.content.Intent;

import com.zenberio.activity.ApplicationEx;
import com.zenberio.analysis.LoginAnalysis;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class LoginRequest extends ReslutRequest<UserLogin> {


	private final static String REQUEST_URL = "http://app.backend.example/userlogin.php";
	private final static String ACTION_NAME = "userlogin.php";
	
	
	
	public LoginRequest(String userName,String psd) {
		super("POST");

		this.setRequestParams("loginname",userName );
		this.setRequestParams("password", psd);
		this.setRequestParams("mobiletype", "android");
	}

	@Override
	public UserLogin send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream in = this.send(REQUEST_URL);
		if (mCancelled == true) {
			throw new CancellationException();
		}
		UserLogin mUserLogin = null;
		if (in != null) {
			// The broadcast goes out for any non-null reply, before parsing, so it fires whatever
			// the reply says and even when the parse then throws a JSONException.
			ApplicationEx.getInstance().sendBroadcast(
					new Intent("com.zenberio.broadcase.keeplogin"));
			LoginAnalysis loginAnalysis = new LoginAnalysis();
			Analysis.parseFromString(loginAnalysis, in);
			mUserLogin = loginAnalysis.mUserLogin;
		}
		return mUserLogin;
	}
}
