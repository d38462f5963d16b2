/*
 * Fetches comments for one object with a GET to the getleave endpoint and returns them as a
 * SkillsCommentInfo parsed by SkillsCommentAnalysis. The constructor forwards a type, an object id
 * and an index as string parameters. send() then fetches, checks cancellation and parses.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.SkillsCommentAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.bean.SkillsCommentInfo;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SkillsCommentInfoRequest extends ReslutRequest<SkillsCommentInfo>{

	private static final String REQUEST_URL = "http://app.service.example/getleave.php";
	private static final String ACTION_NAME = "getleave.php";
	
	
	public SkillsCommentInfoRequest(String type, String obj_id, String Index) {
		super("GET");
		
		this.setRequestParams("type", type);
		this.setRequestParams("obj_id", obj_id);
		// The parameter name is "Index" with a capital I, unlike the lowercase "index" used by the
		// list requests; the name is sent exactly as written.
		this.setRequestParams("Index", Index);
		
	}

	@Override
	public SkillsCommentInfo send() throws HiypPlatformException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException, JSONException {
		InputStream inputStream = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		SkillsCommentInfo been = null;
		// A null stream skips parsing and returns null.
		if (inputStream != null) {
			SkillsCommentAnalysis analysis = new SkillsCommentAnalysis();
			Analysis.parseFromString(analysis, inputStream);
			been = analysis.been;
		}

		return been;
	}

}
