/*
 * Fetches the friend list with a GET that carries no parameters and returns the MessageBean list
 * built by FriendlistAnalysis, or null when no stream comes back.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.FriendlistAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.bean.MessageBean;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class getFriendlistRequest extends ReslutRequest<ArrayList<MessageBean>> {
	private static final String ACTION_NAME = "getfriend.php";
	private static final String REQUEST_URL = "http://app.example/" + ACTION_NAME;

	public getFriendlistRequest() {
		super("GET");
	}

	@Override
	public ArrayList<MessageBean> send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		// mixpassKey runs here rather than in the constructor, so it runs again on every send()
		// call, just before the request goes out.
		mixpassKey();
		InputStream in = send(REQUEST_URL);
		// This is checked only after the call returns, so a cancelled request still completes and
		// its reply is discarded.
		if (mCancelled) {
			throw new CancellationException();
		}
		ArrayList<MessageBean> mlists = null;
		if (in != null) {
			FriendlistAnalysis analysis = new FriendlistAnalysis();
			Analysis.parseFromString(analysis, in);
			mlists = analysis.mlists;
		}
		return mlists;
	}

}
