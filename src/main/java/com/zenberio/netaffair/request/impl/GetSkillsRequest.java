/*
 * Fetches one skill by id and returns it as a SkillsInfoBean. A flag passed to the constructor
 * decides whether send() calls mixpassKey() before the GET. After the call, send() throws if the
 * request was cancelled and otherwise parses any returned stream with SkillsinfoAnalysis.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.SkillsinfoAnalysis;
import com.zenberio.analysis.bean.SkillsInfoBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetSkillsRequest extends ReslutRequest<SkillsInfoBean> {
	private static final String REQUEST_URL = "http://app.skillhub.example/getskills.php";
	private static final String ACTION_NAME = "getskills.php";
	public boolean isSkillsInfo = false;

	/**
	 * Both parameters are typed Object. isSkillsInfo must be a non-null Boolean: any other type
	 * fails the cast, and null fails on unboxing. skillid is sent as String.valueOf(skillid), so a
	 * null id is sent as the text "null".
	 */
	public GetSkillsRequest(Object skillid, Object isSkillsInfo) {
		super("GET");
		this.isSkillsInfo = (Boolean) isSkillsInfo;
		setRequestParams("id", String.valueOf(skillid));
	}

	@Override
	public SkillsInfoBean send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
		// When isSkillsInfo is true the request goes out without mixpassKey(). Otherwise it is
		// called first.
		if (!isSkillsInfo) {
			mixpassKey();
		}
		InputStream stream = send(REQUEST_URL);

		if (mCancelled) {
			throw new CancellationException();
		}

		SkillsInfoBean result = null;
		if (stream != null) {
			SkillsinfoAnalysis analysis = new SkillsinfoAnalysis();
			Analysis.parseFromString(analysis, stream);
			result = analysis.skillsBean;
		}
		return result;
	}
}
