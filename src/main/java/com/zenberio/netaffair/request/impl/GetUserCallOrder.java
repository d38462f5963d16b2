/*
 * Fetches a user's phone-call orders and returns them as a list of CallOrderBean. The user id from
 * the constructor is the only parameter. send() calls mixpassKey(), issues the GET, throws if
 * cancelled and returns the list parsed by CallOrderListAnalysis.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.CallOrderListAnalysis;
import com.zenberio.analysis.bean.CallOrderBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetUserCallOrder extends ReslutRequest<List<CallOrderBean>> {
	private static final String REQUEST_URL = "http://app.skillhub.example/callphoneorder.php";
	private static final String ACTION_NAME = "callphoneorder.php";

	public GetUserCallOrder(String userid) {
		super("GET");
		// The user id is passed through unchanged, with no check for null or empty text.
		setRequestParams("user_id", userid);
	}

	@Override
	public List<CallOrderBean> send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream stream = send(REQUEST_URL);

		if (mCancelled) {
			throw new CancellationException();
		}

		List<CallOrderBean> result = null;

		if (stream != null) {
			CallOrderListAnalysis analysis = new CallOrderListAnalysis();
			Analysis.parseFromString(analysis, stream);
			// The returned list is the analysis's own list field. Callers receive that object
			// itself, or null when there is no stream.
			result = analysis.list;
		}

		return result;
	}
}
