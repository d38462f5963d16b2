/*
 * Posts a request with no parameters of its own and returns the state string that
 * UserStateAnalysis reads from the reply.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.UserStateAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UserState extends ReslutRequest<String> {

	private final static String REQUEST_URL = "http://app.server.example/keeplogin.php";
	private final static String ACTION_NAME = "keeplogin.php";

	public UserState() {
		super("POST");
	}

	@Override
	public String send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		// mixpassKey() is invoked inside send(), so it runs on every send rather than once at
		// construction.
		mixpassKey();
		InputStream is = send(REQUEST_URL);

		if (mCancelled) {
			throw new CancellationException();
		}

		String state = null;
		// With no stream, state stays null, so a null return does not tell an empty reply apart
		// from a missing one.
		if (is != null) {
			UserStateAnalysis analysis = new UserStateAnalysis();

			Analysis.parseFromString(analysis, is);
			state = analysis.state;
		}

		return state;
	}

}
