/*
 * Fetches the current user's account data from the shared user-info URL with "type" set to
 * "account" and returns it as a WalletBean. send() calls mixpassKey(), issues the GET, throws if
 * cancelled and reads mWallet from a UserWalletAnalysis.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.UserWalletAnalysis;
import com.zenberio.analysis.bean.WalletBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetUserWalletRequest extends ReslutRequest<WalletBean> {
	private static final String REQUEST_URL = "http://app.skillhub.example/getuserinfo.php";
	private static final String ACTION_NAME = "getuserinfo.php";
	private String type = "account";

	public GetUserWalletRequest() {
		super("GET");
		// type holds "account" here because field initializers run before the constructor body
		// continues.
		setRequestParams("type", type);
	}

	@Override
	public WalletBean send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream stream = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		WalletBean result = null;
		if (stream != null) {
			UserWalletAnalysis analysis = new UserWalletAnalysis();
			Analysis.parseFromString(analysis, stream);
			// The result is mWallet after parsing. It is null when no stream came back.
			result = analysis.mWallet;
		}
		return result;
	}

}
