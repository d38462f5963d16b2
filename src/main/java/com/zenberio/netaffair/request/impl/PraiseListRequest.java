/*
 * Fetches a page of praise entries for one object with a GET to getpraise.php and returns the
 * PraiseListsBean built by PraiseListAnalysis. No mixpassKey() call is made in this flow.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.PraiseListAnalysis;
import com.zenberio.analysis.bean.PraiseListsBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PraiseListRequest extends ReslutRequest<PraiseListsBean> {

	private final static String PRAISE_URL = "http://app.backend.example/getpraise.php";
	private final static String ACTION_NAME = "getpraise.php";

	public PraiseListRequest(String type, String obj_id, String index) {
		super("GET");
		// The three string arguments are set in this order exactly as given, and nothing here
		// checks them for null or emptiness.
		this.setRequestParams("type", type);
		this.setRequestParams("obj_id", obj_id);
		this.setRequestParams("Index", index);

	}

	@Override
	public PraiseListsBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {

		InputStream in = this.send(PRAISE_URL);
		if (mCancelled == true) {
			throw new CancellationException();
		}
		// Stays null when no stream arrives. A cancelled request never reaches this point, because
		// the exception above is thrown first.
		PraiseListsBean pListsBean = null;
		if (in != null) {
			PraiseListAnalysis praiseListAnalysis = new PraiseListAnalysis();
			Analysis.parseFromString(praiseListAnalysis, in);
			pListsBean = praiseListAnalysis.pListsBean;
		}
		return pListsBean;
	}

}
