/*
 * Fetches a list of SkillTalkBean entries with a parameterless GET to the gettitlelist endpoint
 * and parses it with SkillTalkAdeventureNumAnalysis. It is one of three nearly identical SkillTalk
 * requests in this package that differ only in endpoint and parser. A change to their shared
 * fetch, cancel-check and parse sequence usually needs repeating in all three.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.SkillTalkAdeventureNumAnalysis;
import com.zenberio.analysis.bean.SkillTalkBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SkillTalkAdventureNumRequest extends
		ReslutRequest<ArrayList<SkillTalkBean>>{
	private static final String REQUEST_URL = "http://app.service.example/gettitlelist.php";
	private static final String ACTION_NAME = "gettitlelist.php";

	
	/**
	 * Only the method is set, with no parameters and no mixpassKey() call.
	 */
	public SkillTalkAdventureNumRequest() {
		super("GET");
		
		
	}

	@Override
	public ArrayList<SkillTalkBean> send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream inputStream = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		ArrayList<SkillTalkBean> bean = null;
		// A null stream returns null, not an empty list.
		if (inputStream != null) {
			SkillTalkAdeventureNumAnalysis analysis = new SkillTalkAdeventureNumAnalysis();
			Analysis.parseFromString(analysis, inputStream);
			bean = analysis.bean;
		}

		return bean;
	}

}
