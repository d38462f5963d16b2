/*
 * Sends a GET request with a type and an integer count and returns the UploadFirstepBean that
 * UploadFirstepAnalysis reads from the reply. mixpassKey() runs in the constructor before both
 * parameters are set, so send() only does the call and the parsing.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;
import com.zenberio.transfer.analysis.UploadFirstepAnalysis;
import com.zenberio.transfer.bean.UploadFirstepBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UploadFirstepRequest extends ReslutRequest<UploadFirstepBean> {

	private final static String REQUEST_URL = "http://app.server.example/uploadsegment.php";
	private final static String ACTION_NAME = "uploadsegment.php";

	public UploadFirstepRequest(String type, int count) {
		super("GET");
		mixpassKey();

		setRequestParams("type", type);
		// count is sent as decimal text, so 3 becomes "3"; negative values are not rejected here.
		setRequestParams("count", Integer.toString(count));
	}

	@Override
	public UploadFirstepBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream is = send(REQUEST_URL);

		// The server has already answered by this point.
		if (mCancelled) {
			throw new CancellationException();
		}

		UploadFirstepBean mFistep = null;
		// A null stream gives a null result instead of a parsed bean.
		if (is != null) {
			UploadFirstepAnalysis analysis = new UploadFirstepAnalysis();

			Analysis.parseFromString(analysis, is);
			mFistep = analysis.mFistep;
		}

		return mFistep;
	}

}
