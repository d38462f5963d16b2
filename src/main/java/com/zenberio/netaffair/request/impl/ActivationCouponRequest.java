/*
 * Sends a coupon string to getcoupons.php with a GET request and returns the integer state parsed
 * from the reply. The constructor fixes the method, calls mixpassKey and stores the coupon under
 * "key". send() then fetches the response stream from the inherited send(String), checks for
 * cancellation and lets ActivationCouponAnalysis parse the stream.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.ActivationCouponAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ActivationCouponRequest extends ReslutRequest<Integer>{
	private static final String ACTION_NAME = "getcoupons.php";
	private static final String REQUEST_URL="http://app.platform.example"+"/"+ACTION_NAME;
	
public ActivationCouponRequest(String paramCounponString) {
		super("GET");
		mixpassKey();
		setRequestParams("key", paramCounponString);
	}
	
	@Override
	public Integer send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		InputStream ARES =send(REQUEST_URL);
		// The cancel flag is read only after send(REQUEST_URL) has returned, so a cancelled
		// request still finishes its network call before the CancellationException is raised.
		if (mCancelled) {
			throw new CancellationException();
		}
		// This stays null when no stream came back, so callers must treat null as "no answer" and
		// not as a state value.
		Integer mDa = null;
		if (ARES!=null) {
			ActivationCouponAnalysis ActivationCoupons=new ActivationCouponAnalysis();
			Analysis.parseFromString(ActivationCoupons, ARES);
			mDa=ActivationCoupons.state;
		}
		return mDa;
	}

}
