/*
 * Logs in with a POST request built from an access token, a push token, an open id and a numeric
 * type, then parses the reply into a UserLogin with LoginAnalysis. The one currentTimeMillis value
 * feeds both the hashed access_token parameter and the header set by setThirdPartyLoginHeader, so
 * both always carry the same timestamp.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.LoginAnalysis;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;
import com.zenberio.utils.MD5;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ThirdPartyLoginRequest extends ReslutRequest<UserLogin> {

	private final static String REQUEST_URL = "http://app.server.example/openlogin.php";
	private final static String ACTION_NAME = "openlogin.php";

	public ThirdPartyLoginRequest(String access_token, String push_token,
			String open_id, int type, boolean sendOpenToken, long currentTimeMillis) {
		super("POST");

		// The access token is sent as an MD5 of itself joined with the timestamp
		String token_md5 = MD5.md5(access_token + currentTimeMillis);
		// For example, access_token "abc" with time 1000 is hashed as the string "abc1000"; the
		// server sees only the digest here.
		setRequestParams("access_token", token_md5);
		setRequestParams("token", push_token);
		setRequestParams("open_id", open_id);
		// The int type is sent as decimal text; 2 becomes "2".
		setRequestParams("type", Integer.toString(type));
		mixpassKey();
		// The header always gets the timestamp as decimal text. The raw, unhashed access token
		// goes into it only when sendOpenToken is true; otherwise null is passed in its place.
		if (sendOpenToken) {
			setThirdPartyLoginHeader(Long.toString(currentTimeMillis), access_token);
		} else {
			setThirdPartyLoginHeader(Long.toString(currentTimeMillis), null);
		}

	}

	@Override
	public UserLogin send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream is = send(REQUEST_URL);

		if (mCancelled) {
			throw new CancellationException();
		}

		// Remains null when there is no stream to parse.
		UserLogin mUserLogin = null;
		if (is != null) {
			LoginAnalysis analysis = new LoginAnalysis();

			Analysis.parseFromString(analysis, is);
			mUserLogin = analysis.mUserLogin;
		}

		return mUserLogin;
	}

}
