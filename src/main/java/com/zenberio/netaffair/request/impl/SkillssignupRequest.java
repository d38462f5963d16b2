/*
 * Sends a GET request carrying a type, an object id and a message, and reads the reply into a
 * StatusBean through IssueSkillsAnalysis. mixpassKey() runs in the constructor before any
 * parameter is set, so it runs once per object, not once per send.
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

public class SkillssignupRequest extends ReslutRequest<StatusBean> {

	private final static String REQUEST_URL = "http://app.server.example/addleave.php";
	private final static String ACTION_NAME = "addleave.php";

	public SkillssignupRequest(String type, String obj_id, String leaveMsg) {
		super("GET");
		mixpassKey();

		setRequestParams("type", type);
		setRequestParams("obj_id", obj_id);
		// The leaveMsg argument is sent under the key leave_mess.
		setRequestParams("leave_mess", leaveMsg);
	}

	@Override
	public StatusBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream is = send(REQUEST_URL);

		// Cancellation is checked after the server has already answered, so the message may have
		// been stored even when this throws.
		if (mCancelled) {
			throw new CancellationException();
		}

		StatusBean mStatus = null;
		// Only a non-null stream is parsed; otherwise the result stays null.
		if (is != null) {
			IssueSkillsAnalysis analysis = new IssueSkillsAnalysis();

			Analysis.parseFromString(analysis, is);
			mStatus = analysis.mStatus;
		}

		return mStatus;
	}

}
