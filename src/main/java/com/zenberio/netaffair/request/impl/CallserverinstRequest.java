/*
 * Posts two string values to callserverinst.php and returns the StatusBean that
 * IssueSkillsAnalysis parses from the reply. The constructor calls mixpassKey, then sends
 * mTalentID as "params" and mTalentNumberString as "extra". send() fetches the stream, throws
 * CancellationException if cancelled, and returns null when no stream came back.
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

public class CallserverinstRequest extends ReslutRequest<StatusBean> {
	private static final String ACTION_NAME="callserverinst.php";
	private static final String REQUEST_URL="http://app.platform.example/"+ACTION_NAME;

	public CallserverinstRequest(String mTalentID, String mTalentNumberString) {
		
		super("POST");
		mixpassKey();
		// The argument names and wire names differ: the id travels as "params" and the number
		// string as "extra", both unchanged.
		setRequestParams("params", mTalentID);
		setRequestParams("extra", mTalentNumberString);
	}
	
	@Override
	public StatusBean send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		InputStream ARES=send(REQUEST_URL);
		// This is declared before the cancel check, but on a cancelled request it is never
		// returned because the exception leaves the method first.
		StatusBean mData=null;
		if(mCancelled){
			throw new CancellationException();
		}
		if(ARES!=null){
			IssueSkillsAnalysis mSkillsAnalysis=new IssueSkillsAnalysis();
			Analysis.parseFromString(mSkillsAnalysis, ARES);
			mData=mSkillsAnalysis.mStatus;
		}
		return mData;
	}

}
