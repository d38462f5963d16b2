/*
 * Posts a sign-up for one id with a message to addsignup.php and returns the StatusBean parsed by
 * RErroemessAnalysis. The constructor calls mixpassKey, then sets "id" from the long and "comment"
 * from the message. send() gets the stream, checks for cancellation and parses it, returning null
 * if no stream came back.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.RErroemessAnalysis;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AddsignupRequest extends ReslutRequest<StatusBean>{
	private static final String ACTION_NAME = "addsignup.php";
	private static final String REQUEST_URL="http://app.platform.example"+"/"+ACTION_NAME;
public AddsignupRequest(long mTalenId,String mMessageString) {
	super("POST");
	mixpassKey();
	// Long.toString gives plain decimal text, so id 1007 goes out as "1007".
	setRequestParams("id",Long.toString(mTalenId));
	setRequestParams("comment",mMessageString);
}
@Override
public StatusBean send() throws HiypPlatformException,
		ClientProtocolException, IOException, CancellationException,
		IllegalArgumentException, JSONException {
	InputStream ARES=send(REQUEST_URL);
	if(mCancelled){
		throw new CancellationException();
	}
	StatusBean mStatus=null;
	if(ARES!=null){
		RErroemessAnalysis mRErroemessAnalysis=new RErroemessAnalysis();
		Analysis.parseFromString(mRErroemessAnalysis, ARES);
		mStatus=mRErroemessAnalysis.mStatus;
	}
	return mStatus;
}
}
