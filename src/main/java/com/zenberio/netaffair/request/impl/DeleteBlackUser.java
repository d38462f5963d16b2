/*
 * Removes one user from the blacklist through a GET request and returns the server's state string.
 * The constructor stores the type and the user id. send() runs mixpassKey(), submits the request,
 * logs the parsed state and hands it back, or returns null when the base send gives back no
 * stream.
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

public class DeleteBlackUser extends ReslutRequest<String>{
	private static final String ACTION_NAME = "blacklist.php";
	private static final String REQUEST_URL = "http://app.service-host.example/blacklist.php";
	
	/**
	 * Field initializers run after super("GET") and before the constructor body, so this is
	 * already "3" when the constructor reads it.
	 */
	private String type = "3";

	/**
	 * 移除单个用户
	 */
	public DeleteBlackUser(Integer deluserid) {
		super("GET");
		setRequestParams("type", type);
		setRequestParams("deluserid", String.valueOf(deluserid));
		
	}

	@Override
	public String send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		
		String result = null;
		mixpassKey();
		InputStream inputStream = super.send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		
		if(inputStream != null){
			AStatusAnalysis mAStatusAnalysis = new AStatusAnalysis();
			Analysis.parseFromString(mAStatusAnalysis, inputStream);
			DLog.i("package com.zenberio.netaffair.request.impl\u3002PullBlackRequest:", "" + mAStatusAnalysis.getstate());
			result = mAStatusAnalysis.getstate();
		}
		return result;
	}

}
