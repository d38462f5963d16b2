/*
 * Sends a pair of coordinates to touch.php with a GET and returns the TouchResult that
 * CheckBumpAnalysis parses from the reply. The constructor sets "x" and "y". send() calls
 * mixpassKey, fetches the stream, throws CancellationException if cancelled, and returns null when
 * no stream came back.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.CheckBumpAnalysis;
import com.zenberio.analysis.bean.TouchResult;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class CheckBumpRequest extends ReslutRequest<TouchResult>{
	private static final String ACTION_NAME = "touch.php";
	private static final String REQUEST_URL="http://app.platform.example"+"/"+ACTION_NAME;

public CheckBumpRequest(double x,double y) {
		super("GET");
		// String.valueOf(double) gives Java's default text, so 12.5 becomes "12.5" but 0.00001
		// becomes "1.0E-5", and NaN becomes "NaN".
		setRequestParams("x", String.valueOf(x));
		setRequestParams("y", String.valueOf(y));
	}
@Override
public TouchResult send() throws HiypPlatformException,
		ClientProtocolException, IOException, CancellationException,
		IllegalArgumentException, JSONException {
	// This is called on each send(), after x and y were set in the constructor.
	mixpassKey();
	InputStream ARES=send(REQUEST_URL);
	if(mCancelled){
		throw new CancellationException();
	}
	TouchResult result=null;
	if(ARES!=null){
		CheckBumpAnalysis mCheckBumpAnalysis=new CheckBumpAnalysis();
		Analysis.parseFromString(mCheckBumpAnalysis, ARES);
		result=mCheckBumpAnalysis.result;
	}
	return result;
}
}
