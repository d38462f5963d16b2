/*
 * Sends a GET with a need id and a type to the addneedpraise endpoint and returns the StatusBean
 * read from the reply. The constructor sets the method, calls mixpassKey() and fills both
 * parameters. send() then fetches the stream, stops with CancellationException if the inherited
 * flag was raised, and parses with IssueSkillsAnalysis, the same parser the other StatusBean
 * requests here use.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.IssueSkillsAnalysis;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RequestZanRequest extends ReslutRequest<StatusBean> {

	private static final String REQUEST_URL = "http://app.service.example/addneedpraise.php";
	private static final String ACTION_NAME = "addneedpraise.php";

	public RequestZanRequest(String need_id, String type) {
		super("GET");
		mixpassKey();
		this.setRequestParams("need_id", need_id);
		this.setRequestParams("type", type);
	}

	@Override
	public StatusBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream inputStream = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		StatusBean mStatus = null;
		// Without a stream nothing is parsed and callers receive null, so they must check for it.
		if (inputStream != null) {
			IssueSkillsAnalysis analysis = new IssueSkillsAnalysis();
			Analysis.parseFromString(analysis, inputStream);
			mStatus = analysis.mStatus;
		}

		return mStatus;
	}

}
