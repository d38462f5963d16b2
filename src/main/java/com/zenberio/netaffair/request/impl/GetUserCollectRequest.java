/*
 * Fetches the current user's collected items from the shared user-info URL and returns them as
 * CollectBean entries. The "type" parameter, fixed to "collect", selects the data set. Several
 * sibling requests use the same URL with other type values. send() calls mixpassKey(), issues the
 * GET, throws on cancellation and parses with MycollectAnalysis.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.MycollectAnalysis;
import com.zenberio.analysis.bean.CollectBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetUserCollectRequest extends ReslutRequest<ArrayList<CollectBean>>{

	private static final String REQUEST_URL = "http://app.skillhub.example/getuserinfo.php";
	private static final String ACTION_NAME = "getuserinfo.php";
	private String type = "collect";
	public GetUserCollectRequest(){
		super("GET");
		// Field initializers run before this line of the constructor body, so type already holds
		// "collect" here.
		setRequestParams("type", type);
	}
	@Override
	public ArrayList<CollectBean> send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream stream = send(REQUEST_URL);
		if(mCancelled){
			throw new CancellationException();
		}
		ArrayList<CollectBean> result = null;
		if(stream != null){
			MycollectAnalysis analysis = new MycollectAnalysis();
			Analysis.parseFromString(analysis, stream);
			// The result is mCollectLists from the analysis. It is null when no stream came back.
			result = analysis.mCollectLists;
		}
		return result;
	}

}
