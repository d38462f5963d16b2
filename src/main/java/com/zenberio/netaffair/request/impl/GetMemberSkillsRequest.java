/*
 * Fetches the skill information for one member id and returns the MemberSkillsBean built by
 * MemberSkillsAnalysis. It follows the same order as the other ReslutRequest subclasses:
 * constructor parameters, then mixpassKey, the inherited send(String), a cancellation check, and
 * parsing.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.MemberSkillsAnalysis;
import com.zenberio.analysis.bean.MemberSkillsBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 获取特定用户（同城达人）的技能认证信息
 * 
 * 
 */
public class GetMemberSkillsRequest extends ReslutRequest<MemberSkillsBean> {
	private static final String ACTION_NAME = "getuserskill.php";
	private static final String REQUEST_URL = "http://app.service.example/getuserskill.php";

	/**
	 * The id is passed through as given. A null memberID is not checked here.
	 */
	public GetMemberSkillsRequest(String memberID) {
		super("GET");
		setRequestParams("id", memberID);
	}

	@Override
	public MemberSkillsBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		mixpassKey();
		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		MemberSkillsBean mMSkillBean = null;

		// When no stream comes back, the result is null and no parsing is done.
		if (is != null) {
			MemberSkillsAnalysis memberSkills = new MemberSkillsAnalysis();
			Analysis.parseFromString(memberSkills, is);
			mMSkillBean = memberSkills.mMSkillBean;
		}
		return mMSkillBean;
	}

}
