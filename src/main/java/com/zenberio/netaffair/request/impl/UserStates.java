/*
 * Posts an optional token and discards the answer, so send() returns null whenever it does not
 * throw.
 */
package com.zenberio.netaffair.request.impl;

import android.text.TextUtils;

import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UserStates extends ReslutRequest<String> {

	private final static String REQUEST_URL = "http://app.server.example/nologintoken.php";
	private final static String ACTION_NAME = "nologintoken.php";

	public UserStates(String clientID) {
		super("POST");
		// TextUtils.isEmpty is true for both null and "", so in those cases no token parameter is
		// set at all, rather than an empty one.
		if (!TextUtils.isEmpty(clientID)) {
			setRequestParams("token", clientID);
		}
	}

	@Override
	public String send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		// This request uses send2, not send, and reads no reply stream.
		send2(REQUEST_URL);

		// The check comes after send2 has finished, so a cancelled request has still been sent.
		if (mCancelled) {
			throw new CancellationException();
		}

		return null;

	}

}
