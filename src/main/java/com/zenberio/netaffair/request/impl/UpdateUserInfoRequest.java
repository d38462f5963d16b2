/*
 * Posts the user's profile fields and returns the UserInfoBean that UpdateUserInfoAnalysis reads
 * from the reply. Eight values are always set, while cityid is conditional. mixpassKey() runs once
 * at construction, before any field.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.UpdateUserInfoAnalysis;
import com.zenberio.analysis.bean.UserInfoBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UpdateUserInfoRequest extends ReslutRequest<UserInfoBean> {
	private final static String REQUEST_URL = "http://app.server.example/updateuserinfo.php";
	private final static String ACTION_NAME ="updateuserinfo.php";
	public UpdateUserInfoRequest(String nickname, String birthday,
			String realname, String mobile, String email, String signature,
			String cityid, String vocation,String gender) {
		super("POST");
		mixpassKey();

		setRequestParams("nickname", nickname);
		setRequestParams("birthday", birthday);
		setRequestParams("realname", realname);
		setRequestParams("mobile", mobile);
		setRequestParams("email", email);
		setRequestParams("signature", signature);
		// A cityid of exactly "0" is left out of the request, while "12" is sent as is. A null
		// cityid does not equal "0", so it is still passed to setRequestParams.
		if (!"0".equals(cityid)) {
			setRequestParams("cityid", cityid);
		}
		setRequestParams("vocation", vocation);
		setRequestParams("gender", gender);
	}

	@Override
	public UserInfoBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream is = send(REQUEST_URL);

		if (mCancelled) {
			throw new CancellationException();
		}

		UserInfoBean mUserInfo = null;
		// Without a stream, nothing is parsed and null is returned.
		if (is != null) {
			UpdateUserInfoAnalysis analysis = new UpdateUserInfoAnalysis();

			Analysis.parseFromString(analysis, is);
			mUserInfo = analysis.mUserInfo;
		}

		return mUserInfo;
	}
}
