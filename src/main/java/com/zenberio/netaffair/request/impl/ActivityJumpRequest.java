/*
 * Fetches a list of activity jump entries from activityjump.php with a GET that carries no
 * parameters, and returns them as an ArrayList. send() gets the response stream from the inherited
 * send(String) and raises CancellationException if the request was cancelled. Otherwise it lets
 * ActivityJumpAnalysis parse the stream and hands back that object's activityJumpBeans list.
 * Unlike several sibling requests, this one never calls mixpassKey.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.ActivityJumpAnalysis;
import com.zenberio.analysis.bean.ActivityJumpBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ActivityJumpRequest extends ReslutRequest<ArrayList<ActivityJumpBean>> {
	private static final String ACTION_NAME = "activityjump.php";
	private static final String REQUEST_URL="http://app.platform.example"+"/"+ACTION_NAME;
	public ActivityJumpRequest() {
		super("GET");
	}
@Override
	public ArrayList<ActivityJumpBean> send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream ARES=send(REQUEST_URL);
		if(mCancelled){
			throw new CancellationException();
		}
		// Null here means no stream came back; when a stream is present, the method returns
		// whatever list the parser stored.
		ArrayList<ActivityJumpBean> mActivityJumpBeans=null;
		if(ARES!=null){
			ActivityJumpAnalysis mActivityJumpAnalysis=new ActivityJumpAnalysis();
			Analysis.parseFromString(mActivityJumpAnalysis, ARES);
			mActivityJumpBeans=mActivityJumpAnalysis.activityJumpBeans;
		}
		return mActivityJumpBeans;
	}

}
