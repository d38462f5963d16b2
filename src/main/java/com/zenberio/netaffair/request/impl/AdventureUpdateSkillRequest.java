/*
 * Posts skill changes to updategameskill.php and returns the StatusBean parsed by
 * IssueSkillsAnalysis, or null if no stream comes back. It sends the same ten parameters as the
 * add-skill request plus "skillid". The constructor calls mixpassKey before setting them, and
 * send() checks cancellation only after the response has arrived.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.IssueSkillsAnalysis;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AdventureUpdateSkillRequest extends ReslutRequest<StatusBean> {
	private static final String ACTION_NAME="updategameskill.php";
	private static final String REQUEST_URL="http://app.platform.example/"+ACTION_NAME;

	public AdventureUpdateSkillRequest(String skillid,String type, String grade,String skillname, String details, String notice,
			String categoryid, String price,String title_type, String answerMethod,String discount) {
		
		super("POST");
		mixpassKey();
		setRequestParams("type", type);
		// skillid is the only parameter beyond the add-skill set; answerMethod again goes out as
		// "right", and every value passes through as a string with no check.
		setRequestParams("skillid", skillid);
		setRequestParams("grade", grade);
		setRequestParams("skillname", skillname);
		setRequestParams("details", details);
		setRequestParams("notice", notice);
		setRequestParams("categoryid", categoryid);
		setRequestParams("price", price);
		setRequestParams("title_type", title_type);
		setRequestParams("right", answerMethod);
		setRequestParams("discount", discount);
	}
	
	@Override
	public StatusBean send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		// The cancel flag is read after send(REQUEST_URL) returns, so a cancel during the call
		// still waits for the network work to end before the exception is thrown.
		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		StatusBean mStatus=null;
		if (is != null) {
			IssueSkillsAnalysis mIssueSkillsAnalysis=new IssueSkillsAnalysis();
			Analysis.parseFromString(mIssueSkillsAnalysis, is);
			mStatus=mIssueSkillsAnalysis.mStatus;
		}
		return mStatus;
	}

}
