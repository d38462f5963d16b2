/*
 * Requests a withdrawal by posting an amount, an account and a name to withdraw.php, and returns
 * the parsed WithdrawBean. The constructor only records form fields. send() calls mixpassKey(),
 * posts, checks mCancelled and passes a non-null stream to WithDrawAnalysis. It returns null when
 * no stream came back.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.WithDrawAnalysis;
import com.zenberio.analysis.bean.WithdrawBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetWithDrawState extends ReslutRequest<WithdrawBean> {
	
	private final static String REQUEST_URL = "http://app.backend.example/withdraw.php";
	private final static String ACTION_NAME = "withdraw.php";
	
	public GetWithDrawState(String price,String number,String trueName) {
		super("POST");
		setRequestParams("total_fee", price);
		setRequestParams("account", number);
		setRequestParams("alipayreal", trueName);
	}
	
	@Override
	public WithdrawBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream in = this.send(REQUEST_URL);
		// Checked only after the reply arrives, so a cancelled request still waits for the network
		// and then throws instead of parsing.
		if(mCancelled==true){
			throw new CancellationException();
		}
		WithdrawBean withdrawBean=null;
		if(in!=null){
			WithDrawAnalysis analysis = new WithDrawAnalysis();
			Analysis.parseFromString(analysis, in);
			withdrawBean=analysis.withdrawBean;
		}
		return withdrawBean;
	}

}
