/*
 * Fetches a SkillsList from recommendlist.php with a GET keyed by type and an optional extra
 * value, and parses it with SkillsListAnalysis. No mixpassKey() call appears in this flow. send()
 * makes the request, checks cancellation and returns null when no stream arrives.
 */
package com.zenberio.netaffair.request.impl;

import android.text.TextUtils;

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

public class RecommendListRequest extends ReslutRequest<SkillsList>{


	private final static String REQUEST_URL = "http://app.backend.example/recommendlist.php";
	private final static String ACTION_NAME = "recommendlist.php";
	
	public RecommendListRequest(String type,String extra) {
		super("GET");
		// type is always added, even when null or empty, while extra is added only when
		// TextUtils.isEmpty is false; an extra of "" sends type alone.
		this.setRequestParams("type", type);
		if(!TextUtils.isEmpty(extra)){
			this.setRequestParams("extra", extra);
		}
	}

	@Override
	public SkillsList send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream in = this.send(REQUEST_URL);
		if (mCancelled == true) {
			throw new CancellationException();
		}
		SkillsList mSkillLists = null;
		if (in != null) {
		     SkillsListAnalysis skillListAnalysis = new SkillsListAnalysis();
		      Analysis.parseFromString(skillListAnalysis, in);
		      mSkillLists= skillListAnalysis.mSkillLists;
		}
		return mSkillLists;
	}
	
}
