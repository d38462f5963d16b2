/*
 * Fetches game-related data for one skill by its id and returns the bean from a
 * GetChangSkillGameAnalysis. send() calls mixpassKey(), issues the GET to the fixed URL, throws
 * CancellationException if the request was cancelled, and otherwise parses the stream when one was
 * returned.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.GetChangSkillGameAnalysis;
import com.zenberio.analysis.bean.ChangGameSkillBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetSkillsAdventureRequest extends ReslutRequest<ChangGameSkillBean>{
	private static final String REQUEST_URL = "http://app.skillhub.example/getupdategameskill.php";
	private static final String ACTION_NAME = "getupdategameskill.php";
	public GetSkillsAdventureRequest(int skillid){
		super("GET");
		setRequestParams("skillid", String.valueOf(skillid));
	}
	@Override
	public ChangGameSkillBean send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
		// mixpassKey() runs before the network call, the same order used by the other requests
		// here that call it.
		mixpassKey();
		InputStream stream = send(REQUEST_URL);
		if(mCancelled){
			throw new CancellationException();
		}
		ChangGameSkillBean result = null;
		if(stream != null){
			GetChangSkillGameAnalysis analysis = new GetChangSkillGameAnalysis();
			Analysis.parseFromString(analysis, stream);
			// After parsing, the result is whatever the analysis left in its bean field. The
			// result stays null when no stream came back.
			result = analysis.bean;
		}
		return result;
	}

}
