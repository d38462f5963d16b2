/*
 * Fetches the editable details of one skill by its id and returns them as a GetChangSkillsBean.
 * send() calls mixpassKey(), issues the GET, stops with CancellationException if cancelled, and
 * parses the stream with GetChangeSkillsInfoAnalysis when a stream exists.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.GetChangeSkillsInfoAnalysis;
import com.zenberio.analysis.bean.GetChangSkillsBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetSkillsInfoRequest extends ReslutRequest<GetChangSkillsBean>{

	private static final String REQUEST_URL = "http://app.skillhub.example/getupdateskill.php";
	private static final String ACTION_NAME = "getupdateskill.php";
	public GetSkillsInfoRequest(int skillid){
		super("GET");
		// The int id is sent as its decimal text, so 42 becomes "42".
		setRequestParams("skillid", String.valueOf(skillid));
	}
	@Override
	public GetChangSkillsBean send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream stream = send(REQUEST_URL);
		if(mCancelled){
			throw new CancellationException();
		}
		GetChangSkillsBean result = null;
		if(stream != null){
			GetChangeSkillsInfoAnalysis analysis = new GetChangeSkillsInfoAnalysis();
			Analysis.parseFromString(analysis, stream);
			// The returned object is the analysis's changSkillsBean field. It is null if no stream
			// was received.
			result = analysis.changSkillsBean;
		}
		return result;
	}

}
