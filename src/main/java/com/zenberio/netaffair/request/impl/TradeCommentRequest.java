/*
 * Requests comments with GET, keyed by a type, an object id and an index, and parses the reply
 * into a TradeComment through TradeCommentAnalysis. The constructor only stores the three values,
 * and send() does the network call and the parsing.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.TradeCommentAnalysis;
import com.zenberio.analysis.bean.TradeComment;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class TradeCommentRequest extends ReslutRequest<TradeComment> {
	private final static String REQUEST_URL = "http://app.server.example/getcomment.php";
	private final static String ACTION_NAME = "getcomment.php";

	public TradeCommentRequest(String type, String id, String index) {
		super("GET");
		setRequestParams("type", type);
		// The id argument is sent under the key obj_id, the same key the sign-up request uses.
		setRequestParams("obj_id", id);
		setRequestParams("index", index);
	}

	@Override
	public TradeComment send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream is = send(REQUEST_URL);

		// Checked after the reply arrives, so cancelling does not stop the fetch, it only drops
		// the result.
		if (mCancelled) {
			throw new CancellationException();
		}

		TradeComment data = null;
		// A null stream gives a null TradeComment.
		if (is != null) {
			TradeCommentAnalysis analysis = new TradeCommentAnalysis();
			Analysis.parseFromString(analysis, is);
			data = analysis.data;
		}

		return data;
	}
}
