/*
 * Sends a dynamic_id to adddynamicpriase.php with a GET and returns the reply's state as an
 * Integer. The id is set and mixpassKey() is called in the constructor. send() makes the request,
 * checks cancellation and parses with AStatusAnalysis.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.AStatusAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PraiseDynamicRequest extends ReslutRequest<Integer> {

	private final static String REQUEST_URL = "http://app.backend.example/adddynamicpriase.php";
	private final static String ACTION_NAME = "adddynamicpriase.php";

	public PraiseDynamicRequest(int dynamicId) {
		super("GET");
		this.setRequestParams("dynamic_id", String.valueOf(dynamicId));
		mixpassKey();
	}

	@Override
	public Integer send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream in = this.send(REQUEST_URL);
		if (mCancelled == true) {
			throw new CancellationException();
		}
		Integer result=null;
		if (in != null) {
			AStatusAnalysis statusAnalysis=new AStatusAnalysis();
			Analysis.parseFromString(statusAnalysis, in);
			// getstate() returns a String, so a state of "1" becomes 1. A null or non-numeric
			// state makes Integer.valueOf throw an unchecked NumberFormatException, which passes
			// straight to the caller.
			result=Integer.valueOf(statusAnalysis.getstate());
		}
		return result;
	}
	
}
