/*
 * Posts a phrase text as "useful_mess" to adduseful.php and returns the parsed PhraseAnalysis, or
 * null when no stream comes back. The constructor only stores the text, and mixpassKey is called
 * at the start of send() before the request goes out.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.PhraseAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AddPhraseRequest  extends ReslutRequest<PhraseAnalysis>{
	private static final String ACTION_NAME = "adduseful.php";
	private static final String REQUEST_URL="http://app.platform.example"+"/"+ACTION_NAME;
public AddPhraseRequest(String mContent) {
		super("POST");
		setRequestParams("useful_mess", mContent);
	}
@Override
public PhraseAnalysis send() throws HiypPlatformException,
		ClientProtocolException, IOException, CancellationException,
		IllegalArgumentException, JSONException {
	// Because this call sits in send() and not in the constructor, it runs again on every send()
	// call and always after the parameter has been set.
	mixpassKey();
	InputStream ARES=send(REQUEST_URL);
	if(mCancelled){
		throw new CancellationException();
	}
	PhraseAnalysis mData=null;
	if(ARES!=null){
		mData=new PhraseAnalysis();
		Analysis.parseFromString(mData, ARES);
	}
	return mData;
}
}
