/*
 * Fetches a MySkillsInfoBean for a given id through a GET to getskills.php and parses it with
 * MineSkillsinfoAnalysis. The id is fixed at construction. send() runs mixpassKey(), makes the
 * request, checks for cancellation and then parses.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.MineSkillsinfoAnalysis;
import com.zenberio.analysis.bean.MySkillsInfoBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MyGetSkillsRequest  extends ReslutRequest<MySkillsInfoBean>{

	private final static String REQUEST_URL = "http://app.backend.example/getskills.php";
	private final static String ACTION_NAME = "getskills.php";
	
	public MyGetSkillsRequest(long id) {
		super("GET");
		// String.valueOf keeps the full long value, so an id of 9000000000 goes out as
		// "9000000000" with no overflow.
		setRequestParams("id", String.valueOf(id));
	}

	@Override
	public MySkillsInfoBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream inputStream = send(REQUEST_URL);
		if (mCancelled == true) {
			throw new CancellationException();
		}
		// Returned as null when the base send() gives no stream.
		MySkillsInfoBean skillsBean=null;
		if(inputStream!=null){
			MineSkillsinfoAnalysis mineSkillsinfoAnalysis=new MineSkillsinfoAnalysis();
			Analysis.parseFromString(mineSkillsinfoAnalysis,inputStream);
			skillsBean=mineSkillsinfoAnalysis.skillsBean;
		}
		return skillsBean;
	}
	
	
}
