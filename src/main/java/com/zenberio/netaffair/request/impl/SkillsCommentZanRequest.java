/*
 * Posts a single id to the addskillsignup endpoint and returns the StatusBean parsed from the
 * reply by IssueSkillsAnalysis. It is the only StatusBean request in this group sent with POST
 * rather than GET. The constructor calls mixpassKey() before adding the id.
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

public class SkillsCommentZanRequest extends ReslutRequest<StatusBean> {

	private static final String REQUEST_URL = "http://app.service.example/addskillsignup.php";
	private static final String ACTION_NAME = "addskillsignup.php";

	public SkillsCommentZanRequest(String id) {
		super("POST");
		mixpassKey();
		this.setRequestParams("id", id);
	}

	@Override
	public StatusBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream in = send(REQUEST_URL);
		// The cancel check comes before parsing, so a cancelled call never builds a result.
		if (mCancelled) {
			throw new CancellationException();
		}
		StatusBean mStatus = null;
		// No stream means a null result.
		if (in != null) {
			IssueSkillsAnalysis analysis = new IssueSkillsAnalysis();
			Analysis.parseFromString(analysis, in);
			mStatus = analysis.mStatus;
		}
		return mStatus;

	}

}
