/*
 * Posts a position as two strings, longitude under x and latitude under y, and ignores what the
 * server answers. Because send() returns Void, a normal return is always null, and callers learn
 * only of failures through the thrown exceptions.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SubmitPositionResquest extends ReslutRequest<Void> {

	private final static String REQUEST_URL = "http://app.server.example/gpscoord.php";
	private final static String ACTION_NAME = "gpscoord.php";

	public SubmitPositionResquest(String longitude, String latitude) {
		super("POST");
		setRequestParams("x", longitude);
		setRequestParams("y", latitude);
	}

	@Override
	public Void send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		mixpassKey();
		// The reply is not read, but closing it frees the connection for the next request.
		send(REQUEST_URL).close();

		// The reply stream is already closed when cancellation is checked, so the position has
		// been sent even when this throws.
		if (mCancelled) {
			throw new CancellationException();
		}

		return null;
	}
}
