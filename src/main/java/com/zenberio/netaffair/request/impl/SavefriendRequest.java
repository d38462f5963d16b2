/*
 * Sends a GET with one user id to the savefriend endpoint and returns the StatusBean from the
 * reply. The constructor calls mixpassKey() before adding the id. send() fetches, rejects a
 * cancelled request with CancellationException, then parses with IssueSkillsAnalysis.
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

public class SavefriendRequest extends ReslutRequest<StatusBean> {

	private static final String REQUEST_URL = "http://app.service.example/savefriend.php";
	private static final String ACTION_NAME = "savefriend.php";

	public SavefriendRequest(long user_id) {
		super("GET");
		mixpassKey();
		// The long id is sent as decimal text, so 1005 becomes "1005".
		this.setRequestParams("user_id", Long.toString(user_id));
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
		// With no stream there is no parse, and the method returns null.
		if (inputStream != null) {
			IssueSkillsAnalysis analysis = new IssueSkillsAnalysis();
			Analysis.parseFromString(analysis, inputStream);
			mStatus = analysis.mStatus;
		}

		return mStatus;
	}

}
