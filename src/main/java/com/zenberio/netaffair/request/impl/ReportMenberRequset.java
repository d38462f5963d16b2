/*
 * Sends a POST carrying a user id and a content text to the informuser endpoint and turns the
 * reply into a ReturnChangeSkillsBean. The constructor fixes the method and fills the parameters.
 * send() then posts them, checks the inherited cancel flag and hands the stream to an
 * UpdateSkillsAnalysis parser.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.UpdateSkillsAnalysis;
import com.zenberio.analysis.bean.ReturnChangeSkillsBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ReportMenberRequset extends ReslutRequest<ReturnChangeSkillsBean>{

	private static final String REQUEST_URL = "http://app.service.example/informuser.php";
	private static final String ACTION_NAME = "informuser.php";
	
	
	public ReportMenberRequset(String userid, String content) {
		super("POST");
		// mixpassKey() runs before the two parameters are set; the info and list GET requests in
		// this package do not call it.
		mixpassKey();
		
		this.setRequestParams("userid", userid);
		this.setRequestParams("content", content);
	}

	@Override
	public ReturnChangeSkillsBean send() throws HiypPlatformException, ClientProtocolException, IOException,
	CancellationException, IllegalArgumentException, JSONException {
		InputStream inputStream = send(REQUEST_URL);
		// Checked after the inherited send returns, so a cancel that lands during the call throws
		// instead of parsing the reply.
		if (mCancelled) {
			throw new CancellationException();
		}
		ReturnChangeSkillsBean bean = null;
		// A null stream skips parsing and the method returns null.
		if (inputStream != null) {
			UpdateSkillsAnalysis analysis = new UpdateSkillsAnalysis();
			Analysis.parseFromString(analysis, inputStream);
			bean = analysis.returnChangeSkillsBean;
			
		}
		
		return bean;
	}

}
