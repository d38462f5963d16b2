/*
 * Reports a call's id, start and length with GET and reduces the reply to a Boolean that is true
 * only when the parsed status code is the text "1". The reply is parsed with CreateGameAnalysis,
 * whose bean carries that code.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.CreateGameAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UploadCallDuration extends ReslutRequest<Boolean> {

	private final static String REQUEST_URL = "http://app.server.example/notify_call.php";

	private final static String ACTION_NAME = "notify_call.php";

	public UploadCallDuration(String callId, String startTime,
			String lenght) {
		super("GET");
		mixpassKey();

		// The call id goes under actionid, the start under callstart and the length under
		// calltime, all as the caller's strings.
		setRequestParams("actionid", callId);
		setRequestParams("callstart", startTime);
		setRequestParams("calltime", lenght);
	}

	@Override
	public Boolean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {

		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		// Starts as false so that a null stream also yields false, not null.
		Boolean data = false;
		if (is != null) {
			CreateGameAnalysis analysis = new CreateGameAnalysis();
			Analysis.parseFromString(analysis, is);
			// For example, a statuscode of "1" gives true, while "0" or "2" gives false. The
			// comparison is on the exact text, so " 1" with a space also gives false.
			data = (analysis.bean.statuscode.equals("1")) ? true : false;
		}
		return data;
	}

}
