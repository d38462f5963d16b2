/*
 * Fetches the current user's gifts from the shared user-info URL, with "type" set to "gift", and
 * returns them as GiftBean entries. send() calls mixpassKey(), issues the GET, throws
 * CancellationException if cancelled, and otherwise parses any stream with UserGiftAnalysis.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.UserGiftAnalysis;
import com.zenberio.analysis.bean.GiftBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetUserGiftRequest extends ReslutRequest<ArrayList<GiftBean>> {
	private static final String REQUEST_URL = "http://app.skillhub.example/getuserinfo.php";
	private static final String ACTION_NAME = "getuserinfo.php";
	private String type = "gift";

	public GetUserGiftRequest() {
		super("GET");
		// type is already "gift" here because field initializers run before the constructor body
		// continues past super.
		setRequestParams("type", type);
	}

	@Override
	public ArrayList<GiftBean> send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream stream = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		ArrayList<GiftBean> result = null;
		if (stream != null) {
			UserGiftAnalysis analysis = new UserGiftAnalysis();
			Analysis.parseFromString(analysis, stream);
			// The returned list is mGiftList as the parser left it. It is null when send returned
			// no stream.
			result = analysis.mGiftList;
		}
		return result;
	}

}
