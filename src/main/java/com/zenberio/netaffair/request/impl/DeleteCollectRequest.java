/*
 * Deletes a collected item by its numeric id over GET and returns the StatusBean that
 * RErroemessAnalysis parses from the reply. The id is stored at construction, and mixpassKey() and
 * the request both happen in send().
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.RErroemessAnalysis;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class DeleteCollectRequest extends ReslutRequest<StatusBean> {
    private static final String ACTION_NAME = "delectcollect.php";
    private static final String REQUEST_URL = "http://app.service-host.example/delectcollect.php";
	public DeleteCollectRequest(long collectID) {
		super("GET");
		// Long.toString writes the id in decimal, so 1024L is sent as id=1024.
		setRequestParams("id", Long.toString(collectID));
	}
	@Override
	public StatusBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		StatusBean result = null;
		mixpassKey();
		InputStream inputStream = super.send(REQUEST_URL);
		// Checked only after the base send returns, so a cancellation during the request discards
		// any reply and throws instead.
		if (mCancelled) {
			throw new CancellationException();
		}
		if (inputStream != null) {
			RErroemessAnalysis mAnalysis = new RErroemessAnalysis();
			Analysis.parseFromString(mAnalysis, inputStream);
			result = mAnalysis.mStatus;
		}
		return result;
	}
	
}
