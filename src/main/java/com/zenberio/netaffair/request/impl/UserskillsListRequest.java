/*
 * Sends a GET request carrying a search keyword and turns the response stream into a SkillsList.
 * send() makes the call, checks for cancellation, then passes the stream to a SkillsListAnalysis
 * and returns its parsed list, or null when no stream comes back.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.SkillsListAnalysis;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UserskillsListRequest extends ReslutRequest<SkillsList> {
	private static final String ACTION_NAME = "userskillslist.php";
	private static final String REQUEST_URL = "http://app.example/" + ACTION_NAME;
	public UserskillsListRequest(String keyword) {
		super("GET");
		setRequestParams("search", keyword);
	}

	@Override
	public SkillsList send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream in = send(REQUEST_URL);
		// Cancellation is checked only after the network call returns, so a cancelled request
		// still makes its round trip, but its reply is dropped.
		if (mCancelled) {
			throw new CancellationException();
		}
		SkillsList mSkillLists = null;
		if (in != null) {
			SkillsListAnalysis analysis = new SkillsListAnalysis();
			Analysis.parseFromString(analysis, in);
			mSkillLists = analysis.mSkillLists;
		}
		return mSkillLists;
	}

}
