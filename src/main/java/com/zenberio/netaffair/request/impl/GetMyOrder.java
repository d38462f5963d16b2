/*
 * Requests payorder.php with a GET and no parameters of its own, and returns the MyOrder built by
 * MyOrderAnalysis. The send order is mixpassKey, the inherited send(String), a cancellation check,
 * and then parsing.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.MyOrderAnalysis;
import com.zenberio.analysis.bean.MyOrder;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetMyOrder extends ReslutRequest<MyOrder> {
	private static final String ACTION_NAME = "payorder.php";
	private static final String REQUEST_URL = "http://app.service.example/payorder.php";

	/**
	 * Only the HTTP method is set here. Any parameters come from mixpassKey and the base class
	 * when send runs.
	 */
	public GetMyOrder() {
		super("GET");
	}

	@Override
	public MyOrder send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		MyOrder myOrder = null;

		// A null stream leaves the result null.
		if (is != null) {
			MyOrderAnalysis analysis = new MyOrderAnalysis();
			Analysis.parseFromString(analysis, is);
			myOrder = analysis.myOrder;
		}
		return myOrder;
	}

}
