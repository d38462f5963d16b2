/*
 * Posts an edited skill: the same ten fields the add request sends plus a skillid value. The
 * server's answer is parsed into a StatusBean by IssueSkillsAnalysis. mixpassKey() runs once in
 * the constructor, before the parameters are set.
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

public class TalkUpdateSkillRequest extends ReslutRequest<StatusBean> {

	private final static String REQUEST_URL = "http://app.server.example/updategameskill.php";
	private final static String ACTION_NAME = "updategameskill.php";

	/**
	 * skillid comes first in the argument list but is added second, after type. Every argument is
	 * a String, so callers whose order differs from this list still compile and send values under
	 * the wrong keys.
	 */
	public TalkUpdateSkillRequest(String skillid,String type, String grade, String way,
			String skillname, String details, String notice, String categoryid,
			String price, String time_type, String gambit) {
		super("POST");
		mixpassKey();

		setRequestParams("type", type);
		setRequestParams("skillid", skillid);
		setRequestParams("grade", grade);
		setRequestParams("way", way);
		setRequestParams("skillname", skillname);
		setRequestParams("details", details);
		setRequestParams("notice", notice);
		setRequestParams("categoryid", categoryid);
		setRequestParams("price", price);
		setRequestParams("time_type", time_type);
		setRequestParams("gambit", gambit);
	}

	@Override
	public StatusBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream is = send(REQUEST_URL);
		// The check follows the round trip, so a cancelled update may already have been applied.
		if (mCancelled) {
			throw new CancellationException();
		}

		StatusBean mStatus = null;
		// Without a stream, parsing is skipped and the result is null.
		if (is != null) {
			IssueSkillsAnalysis analysis = new IssueSkillsAnalysis();
			Analysis.parseFromString(analysis, is);
			mStatus = analysis.mStatus;
		}

		return mStatus;
	}

}
