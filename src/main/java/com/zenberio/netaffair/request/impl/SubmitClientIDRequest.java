/*
 * Sends a single id with GET and returns the StatusBean that RErroemessAnalysis reads from the
 * reply. The id is set at construction, while mixpassKey() waits until send(), so it runs again on
 * every call to send().
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.RErroemessAnalysis;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SubmitClientIDRequest extends ReslutRequest<StatusBean> {
	private final static String REQUEST_URL = "http://app.server.example/submitclientid.php";
	private final static String ACTION_NAME = "submitclientid.php";

	public SubmitClientIDRequest(String id) {
		super("GET");
		setRequestParams("id", id);
	}

	@Override
	public StatusBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream is = send(REQUEST_URL);

		// The request has already completed when this check runs; cancelling only discards the
		// answer.
		if (mCancelled) {
			throw new CancellationException();
		}

		StatusBean mStatus = null;
		if (is != null) {
			// The reply is parsed by RErroemessAnalysis, and its mStatus becomes the result; with
			// a null stream the result stays null.
			RErroemessAnalysis analysis = new RErroemessAnalysis();

			Analysis.parseFromString(analysis, is);
			mStatus = analysis.mStatus;
		}

		return mStatus;
	}

}
