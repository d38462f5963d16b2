/*
 * Calls undercarriage.php with a GET for a given id and returns the StatusBean that
 * RErroemessAnalysis reads from the reply. mixpassKey() runs in the constructor, before the id is
 * set. send() then makes the request, checks mCancelled and parses.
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

public class QuitRequiresRequest extends ReslutRequest<StatusBean> {

	private final static String REQUEST_URL = "http://app.backend.example/undercarriage.php";
	private final static String ACTION_NAME = "undercarriage.php";

	public QuitRequiresRequest(long id) {
		super("GET");
		mixpassKey();
		this.setRequestParams("id", Long.toString(id));
	}

	@Override
	public StatusBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream in = this.send(REQUEST_URL);
		if (mCancelled == true) {
			throw new CancellationException();
		}
		// Left null when the base send() returns no stream; otherwise it holds whatever mStatus
		// the parse produced.
		StatusBean bean = null;
		if (in != null) {
			RErroemessAnalysis errorAnalysis = new RErroemessAnalysis();
			Analysis.parseFromString(errorAnalysis, in);
			bean=errorAnalysis.mStatus;
		}
		return bean;
	}

}
