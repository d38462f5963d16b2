/*
 * Posts a new online state as an integer and returns the OnlineBean that OnlineAnalysis reads from
 * the reply. mixpassKey() runs in the constructor, before the one parameter is set.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.OnlineAnalysis;
import com.zenberio.analysis.bean.OnlineBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UpdateOnlineStateRequest extends ReslutRequest<OnlineBean> {

	private final static String REQUEST_URL = "http://app.server.example/changeline.php";
	private final static String ACTION_NAME = "changeline.php";

	public UpdateOnlineStateRequest(int state) {
		super("POST");
		mixpassKey();
		
		// The int becomes its decimal string, so 1 is sent as "1". No range is checked here, so
		// any int, including negative ones, reaches the server.
		setRequestParams("line_state", String.valueOf(state));
	}

	@Override
	public OnlineBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream is = send(REQUEST_URL);

		if (mCancelled) {
			throw new CancellationException();
		}

		OnlineBean online = null;
		// Only a stream is parsed; a null stream leaves online null.
		if (is != null) {
			OnlineAnalysis analysis = new OnlineAnalysis();
			Analysis.parseFromString(analysis, is);
			online = analysis.online;
		}

		return online;
	}

}
