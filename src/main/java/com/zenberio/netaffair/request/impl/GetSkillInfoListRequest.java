/*
 * Builds a GET request for a filtered, paged list of skills and returns the reply parsed into a
 * SkillInfoListAnalysis. The constructor copies its ten arguments into request parameters. send()
 * issues the call to the fixed URL, throws if the request was cancelled meanwhile, and parses the
 * stream when one came back. Unlike most requests in this package, send() does not call
 * mixpassKey() first.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.SkillInfoListAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetSkillInfoListRequest extends ReslutRequest<SkillInfoListAnalysis> {
	private static final String REQUEST_URL = "http://app.skillhub.example/getnewskillslist.php";
	private static final String ACTION_NAME = "getnewskillslist.php";
	public boolean isSkillsInfo = false;
	/**
	 * Each argument becomes text through String.valueOf, so doubles keep Java's format: x = 116.4
	 * is sent as "116.4", but 0.0001 is sent as "1.0E-4". gender is sent under the key "s" and
	 * order under "o".
	 */
	public GetSkillInfoListRequest(int isFreeskill,int category,int subcategory,int gender,int order,double x,double y,int vip,int distance,int index){
		super("GET");
		setRequestParams("type", String.valueOf(isFreeskill));
		setRequestParams("category", String.valueOf(category));
		setRequestParams("subcategory", String.valueOf(subcategory));
		setRequestParams("s", String.valueOf(gender));
		setRequestParams("o", String.valueOf(order));
		setRequestParams("x", String.valueOf(x));
		setRequestParams("y", String.valueOf(y));
		setRequestParams("vip", String.valueOf(vip));
		setRequestParams("distance", String.valueOf(distance));
		setRequestParams("index", String.valueOf(index));
	}
	@Override
	public SkillInfoListAnalysis send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
		InputStream stream = send(REQUEST_URL);

		// Cancellation is checked only after send(REQUEST_URL) returns, so a cancelled request
		// still finishes its network call before this throws.
		if (mCancelled) {
			throw new CancellationException();
		}

		// A null stream gives a null result, not an empty analysis, so callers must handle null.
		SkillInfoListAnalysis result = null;
		if (stream != null) {
			result = new SkillInfoListAnalysis();
			Analysis.parseFromString(result, stream);
		}
		return result;
	}
}
