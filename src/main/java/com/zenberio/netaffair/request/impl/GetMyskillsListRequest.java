/*
 * Fetches the skill list for one type id and returns the MySkillsListAnalysis itself, not a bean
 * taken out of it. Callers read the parsed fields straight from that object. The send order is
 * mixpassKey, the inherited send(String), a cancellation check, and parsing.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.MySkillsListAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 按类型获取技能列表
 */
public class GetMyskillsListRequest extends ReslutRequest<MySkillsListAnalysis> {
	private static final String ACTION_NAME = "getchatskill.php";
	private static final String REQUEST_URL = "http://app.service.example/getchatskill.php";

	/**
	 * typeid is passed as a string under the key type, with no check. A null typeid reaches
	 * setRequestParams unchanged.
	 */
	public GetMyskillsListRequest(String typeid) {
		super("GET");
		setRequestParams("type", typeid);
	}

	@Override
	public MySkillsListAnalysis send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {

		mixpassKey();
		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		MySkillsListAnalysis mSkills = null;

		// The analysis object is created only once a stream exists, so a missing reply returns
		// null rather than an empty list.
		if (is != null) {
			mSkills = new MySkillsListAnalysis();
			Analysis.parseFromString(mSkills, is);
		}
		return mSkills;
	}
	
}
