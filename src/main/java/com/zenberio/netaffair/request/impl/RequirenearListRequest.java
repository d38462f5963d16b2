/*
 * Requests nearby help listings with a GET to the getrequirenearslist endpoint and returns a
 * RequireList. It sends a subset of the parameters RequireListRequest sends: city id, type, index
 * and the x and y values, all as strings. The reply is parsed with RequireNearListAnalysis rather
 * than RequireListAnalysis, though both yield the same RequireList type.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.RequireNearListAnalysis;
import com.zenberio.analysis.bean.RequireList;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 列表
 * 
 * @description 获取附近求帮信息列表
 */
public class RequirenearListRequest extends ReslutRequest<RequireList> {

	private static final String REQUEST_URL = "http://app.service.example/getrequirenearslist.php";
	private static final String ACTION_NAME = "getrequirenearslist.php";

	public RequirenearListRequest(String cityid, String type, String index,
			String x, String y) {
		super("GET");

		// Parameter names match the argument names, so renaming a key here changes the query the
		// server receives.
		this.setRequestParams("cityid", cityid);
		this.setRequestParams("type", type);
		this.setRequestParams("index", index);
		this.setRequestParams("x", x);
		this.setRequestParams("y", y);
	}

	@Override
	public RequireList send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream inputStream = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		RequireList mReqLists = null;
		// A null stream returns null, not an empty list.
		if (inputStream != null) {
			RequireNearListAnalysis analysis = new RequireNearListAnalysis();
			Analysis.parseFromString(analysis, inputStream);
			mReqLists = analysis.mReqLists;
		}

		return mReqLists;
	}

}
