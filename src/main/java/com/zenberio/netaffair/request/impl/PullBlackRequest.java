/*
 * Sends deluserid to blacklist.php with a GET, with type fixed at "2", and returns the state
 * string parsed by AStatusAnalysis. mixpassKey() runs in send(), and the state is logged through
 * DLog before it is returned.
 */
package com.zenberio.netaffair.request.impl;

import com.android.util.DLog;
import com.zenberio.analysis.AStatusAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PullBlackRequest extends ReslutRequest<String>{
	
	private final static String REQUEST_URL = "http://app.backend.example/blacklist.php";
	private final static String ACTION_NAME = "blacklist.php";

	/**
	 * Instance initializers run before the constructor body, so this field already holds "2" when
	 * the constructor adds it as the type parameter.
	 */
	private String type="2";
	
	public PullBlackRequest(Integer deluserid) {
		super("GET");
		this.setRequestParams("type", type);
		// String.valueOf on a null Integer gives the text "null" instead of throwing, so that text
		// would be sent as deluserid.
		this.setRequestParams("deluserid", String.valueOf(deluserid));
	}
	
	@Override
	public String send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream in = this.send(REQUEST_URL);
		if(mCancelled==true){
			throw new CancellationException();
		}
		String state=null;
		if(in!=null){
			AStatusAnalysis statusAnalysis=new AStatusAnalysis();
			Analysis.parseFromString(statusAnalysis, in);
			DLog.i("package com.zenberio.netaffair.request.impl。PullBlackRequest:", ""+statusAnalysis.getstate());
			state=statusAnalysis.getstate();
		}
		return state;
	}

}
