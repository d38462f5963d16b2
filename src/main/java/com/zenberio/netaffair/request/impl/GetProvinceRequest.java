/*
 * Requests nologin.php with get=province and turns the reply into a list of ProvinceBean. This
 * send does not call mixpassKey, so the request carries only get=province. It parses with
 * Analysis.parseFromStream rather than parseFromString.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.ProvinceAnalysis;
import com.zenberio.analysis.bean.ProvinceBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 *         获取省份信息
 */
public class GetProvinceRequest extends
		ReslutRequest<ArrayList<ProvinceBean>> {
	private static final String ACTION_NAME = "nologin.php";
	private static final String REQUEST_URL = "http://app.service.example/nologin.php";

	public GetProvinceRequest() {
		super("GET");
		// This single parameter selects what nologin.php returns. Without it the request has no
		// query parameters at all.
		setRequestParams("get", "province");
	}

	@Override
	public ArrayList<ProvinceBean> send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {

		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		ArrayList<ProvinceBean> mProvinceLists = null;

		if (is != null) {
			ProvinceAnalysis provinceAnalysis = new ProvinceAnalysis();
			// The list is taken from the analysis after parsing. A null stream returns null, not
			// an empty list.
			Analysis.parseFromStream(provinceAnalysis, is);
			mProvinceLists = provinceAnalysis.mProvinceLists;
		}
		return mProvinceLists;
	}

}
