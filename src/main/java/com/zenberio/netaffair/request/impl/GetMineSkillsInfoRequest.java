/*
 * Fetches skill information for a given id and returns the MySkillsInfoBean built by
 * MineSkillsinfoAnalysis. It follows the usual order: parameters are set in the constructor, then
 * mixpassKey, the inherited send(String), a cancellation check, and parsing the stream.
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

/**
 * 获取用户技能认证信息
 * 
 */
public class GetMineSkillsInfoRequest extends ReslutRequest<MySkillsInfoBean> {
	private static final String ACTION_NAME = "getmineskills.php";
	private static final String REQUEST_URL = "http://app.service.example/getmineskills.php";

	/**
	 * The long id is turned into decimal text under the key id. For example, 42 is sent as "42".
	 */
	public GetMineSkillsInfoRequest(long friendid) {
		super("GET");
		setRequestParams("id", String.valueOf(friendid));
	}

	@Override
	public MySkillsInfoBean send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {

		mixpassKey();
		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		MySkillsInfoBean skillsBean = null;

		// If no stream came back, the method returns null instead of an empty bean.
		if (is != null) {
			MineSkillsinfoAnalysis skillsanalysis = new MineSkillsinfoAnalysis();
			Analysis.parseFromString(skillsanalysis, is);
			skillsBean = skillsanalysis.skillsBean;
		}
		return skillsBean;
	}

}
