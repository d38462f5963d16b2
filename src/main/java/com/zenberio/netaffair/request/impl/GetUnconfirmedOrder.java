/*
 * Asks the server for the number of unconfirmed orders and returns it as an Integer. The request
 * has no parameters. send() calls mixpassKey(), issues the GET, throws on cancellation and reads
 * the count from UnconfirmedOrderCountAnalysis.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.UnconfirmedOrderCountAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetUnconfirmedOrder extends ReslutRequest<Integer> {

	private static final String REQUEST_URL = "http://app.skillhub.example/unconfirmedorder.php";
	private static final String ACTION_NAME = "unconfirmedorder.php";

	public GetUnconfirmedOrder() {
		super("GET");
	}

	@Override
	public Integer send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {

		mixpassKey();

		InputStream stream = send(REQUEST_URL);

		if (mCancelled) {
			throw new CancellationException();
		}
		// The boxed Integer lets the method return null when no stream arrived, which a primitive
		// int could not express.
		Integer result = null;

		if (stream != null) {
			UnconfirmedOrderCountAnalysis analysis = new UnconfirmedOrderCountAnalysis();
			Analysis.parseFromString(analysis, stream);
			result = analysis.count;
		}

		return result;
	}

}
