/*
 * Fetches the current user's profile data from the shared user-info URL with "type" set to "datum"
 * and returns it as a UserInfoBean. send() calls mixpassKey(), issues the GET, throws on
 * cancellation and reads mUserInfo from a UserInfoAnalysis.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.UserInfoAnalysis;
import com.zenberio.analysis.bean.UserInfoBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetUserInfoRequest extends ReslutRequest<UserInfoBean> {

	private static final String REQUEST_URL = "http://app.skillhub.example/getuserinfo.php";
	private static final String ACTION_NAME = "getuserinfo.php";
	private String type = "datum";

	public GetUserInfoRequest() {
		super("GET");
		// Because field initializers run first, type holds "datum" when it is added as a
		// parameter.
		setRequestParams("type", type);
	}

	@Override
	public UserInfoBean send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream stream = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		UserInfoBean result = null;
		if (stream != null) {
			UserInfoAnalysis analysis = new UserInfoAnalysis();
			Analysis.parseFromString(analysis, stream);
			// The result is mUserInfo after parsing. It is null when no stream arrived.
			result = analysis.mUserInfo;
		}
		return result;
	}

}
