/*
 * Fetches the SkillTalkBean list from the gettopiclist endpoint with a GET that carries no
 * parameters, and returns whatever list SkillTalkAnalysis builds from the reply. send() raises
 * CancellationException when the inherited flag was set during the fetch.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.SkillTalkAnalysis;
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

public class SkillTalkRequest extends ReslutRequest<ArrayList<SkillTalkBean>>{

	private static final String REQUEST_URL = "http://app.service.example/gettopiclist.php";
	private static final String ACTION_NAME = "gettopiclist.php";
	
	
	/**
	 * Nothing beyond the HTTP method is configured, so every instance sends the same request.
	 */
	public SkillTalkRequest() {
		super("GET");
		
		
	}

	@Override
	public ArrayList<SkillTalkBean> send()
			throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		InputStream inputStream = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		ArrayList<SkillTalkBean> bean = null;
		// A null stream yields a null list.
		if (inputStream != null) {
			SkillTalkAnalysis analysis = new SkillTalkAnalysis();
			Analysis.parseFromString(analysis, inputStream);
			bean = analysis.bean;
		}

		return bean;
	}


}
