/*
 * Fetches a skills list with a GET request whose eleven query values come straight from the
 * constructor, then turns the reply into a SkillsList. The constructor only records parameters
 * through the inherited setRequestParams, and nothing goes over the network until send() runs.
 * send() then sends to REQUEST_URL, throws if the inherited mCancelled flag is set, and hands the
 * reply stream to a SkillsListAnalysis.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.SkillsListAnalysis;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SkillsListRequest extends ReslutRequest<SkillsList> {
	private final static String REQUEST_URL = "http://app.server.example/getnewskillslist.php";
	private final static String ACTION_NAME = "getnewskillslist.php";

	public SkillsListRequest(String cityid, String category, String subCategory,
			String type, String search, String index, String selecttype,
			String s, String o, String x, String y) {
		// Every value, including s, o, x and y, is stored as given, so any formatting must already
		// be done by the caller.
		super("GET");
		setRequestParams("cityid", cityid);
		setRequestParams("category", category);
		setRequestParams("subcategory", subCategory);
		setRequestParams("type", type);
		setRequestParams("search", search);
		setRequestParams("index", index);
		setRequestParams("selecttype", selecttype);
		setRequestParams("s", s);
		setRequestParams("o", o);
		setRequestParams("x", x);
		setRequestParams("y", y);
	}

	@Override
	public SkillsList send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream is = send(REQUEST_URL);

		// The flag is read only after the reply has arrived, so a cancelled request still reaches
		// the server; the caller just gets the exception instead of a result.
		if (mCancelled) {
			throw new CancellationException();
		}

		SkillsList mSkillLists = null;
		// A null stream skips parsing, and send() returns null, so callers must handle a null
		// list.
		if (is != null) {
			SkillsListAnalysis analysis = new SkillsListAnalysis();

			Analysis.parseFromString(analysis, is);
			mSkillLists = analysis.mSkillLists;
		}

		return mSkillLists;
	}
}
