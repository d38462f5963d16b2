/*
 * Posts a total_fee amount to payorder.php and returns the PayOrderBean built by PayOrderAnalysis.
 * It uses the same endpoint as the GET order query, but with POST and a fee parameter. The send
 * order is mixpassKey, the inherited send(String), a cancellation check, and parsing.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.PayOrderAnalysis;
import com.zenberio.analysis.bean.PayOrderBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetOrderInfo extends ReslutRequest<PayOrderBean> {
	private static final String ACTION_NAME = "payorder.php";
	private static final String REQUEST_URL = "http://app.service.example/payorder.php";

	/**
	 * total_fee is an int turned into decimal text. For example, 1500 is sent as "1500", with no
	 * unit conversion here.
	 */
	public GetOrderInfo(int total_fee) {
		super("POST");
		setRequestParams("total_fee", String.valueOf(total_fee));
	}

	@Override
	public PayOrderBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		PayOrderBean payOrderBean = null;

		// With no stream, the method returns null and PayOrderAnalysis is never created.
		if (is != null) {
			PayOrderAnalysis analysis = new PayOrderAnalysis();
			Analysis.parseFromString(analysis, is);
			payOrderBean = analysis.payOrderBean;
		}
		return payOrderBean;
	}

}
