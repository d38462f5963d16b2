/*
 * Posts a comment for a given dynamic id and returns the parser object filled from the reply. The
 * constructor sets both form fields and then calls mixpassKey; send() makes the request, checks
 * for cancellation and parses the stream.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.DynamicCommentAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class addDynamicCommentRequest extends ReslutRequest<DynamicCommentAnalysis> {
	private static final String ACTION_NAME = "adddynamicleave.php";
	private static final String REQUEST_URL = "http://app.example/" + ACTION_NAME;
	
	/**
	 * The id is sent as its decimal text, so 42 becomes "42".
	 */
	public addDynamicCommentRequest(int dynamic_id,String comment) {
		super("POST");
		setRequestParams("dynamic_id", String.valueOf(dynamic_id));
		setRequestParams("comment", comment);
		mixpassKey();
	}

	@Override
	public DynamicCommentAnalysis send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream in = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		// A null stream gives a null result, not an exception. The whole analysis object is
		// returned rather than one of its fields.
		DynamicCommentAnalysis mCommentAnalysis = null;
		if (in != null) {
			// 成功
			mCommentAnalysis = new DynamicCommentAnalysis();
			Analysis.parseFromString(mCommentAnalysis, in);
			
		}
		return mCommentAnalysis;
	}

}
