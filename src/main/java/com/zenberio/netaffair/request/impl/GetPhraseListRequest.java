/*
 * Fetches a list from getusefullist.php with a GET that has no parameters of its own, and returns
 * the PhraseAnalysis object after parsing the reply into it. The send order is mixpassKey, the
 * inherited send(String), a cancellation check, and parsing.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.PhraseAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetPhraseListRequest extends ReslutRequest<PhraseAnalysis> {
	private static final String ACTION_NAME = "getusefullist.php";
	private static final String REQUEST_URL = "http://app.service.example/getusefullist.php";

	/**
	 * No parameters are set here. Any that the request carries are added by mixpassKey or the base
	 * class.
	 */
	public GetPhraseListRequest() {
		super("GET");
	}

	@Override
	public PhraseAnalysis send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		PhraseAnalysis phraseAnalysis = null;

		// The analysis object exists only when a stream came back. Otherwise the method returns
		// null.
		if (is != null) {
			phraseAnalysis = new PhraseAnalysis();
			Analysis.parseFromString(phraseAnalysis, is);
		}
		return phraseAnalysis;
	}

}
