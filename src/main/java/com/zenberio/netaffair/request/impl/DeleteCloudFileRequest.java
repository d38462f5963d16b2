/*
 * Asks the server to delete a stored cloud file, named by the historyname parameter, and returns
 * the numeric state parsed from the reply. send() calls mixpassKey() just before submitting, then
 * parses the stream with DeleteCloudFileAnalysis.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.DeleteCloudFileAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 *
 * @Described	删除云端文件
 */
public class DeleteCloudFileRequest extends ReslutRequest<Integer> {

	private final static String ACTION_NAME= "deletehistory.php";
	private static final String REQUEST_URL = "http://app.service-host.example/deletehistory.php";
	
	/**
	 * @param timpName 文件名  
	 */
	public DeleteCloudFileRequest(String timpName) {
		super("GET");
		setRequestParams("historyname", timpName);
		
	}

	@Override
	public Integer send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		// Stays null when the base send returns no stream, so callers must tell a missing reply
		// apart from any state value.
		Integer result=null;
		// Placed in send(), so it runs again on each call.
		mixpassKey();
		InputStream inputStream = super.send(REQUEST_URL);
		if(mCancelled){
			throw new CancellationException();
		}
		
		if(inputStream!=null){
			DeleteCloudFileAnalysis mAnalysis=new DeleteCloudFileAnalysis();
			Analysis.parseFromString(mAnalysis, inputStream);
			result=mAnalysis.mState;
		}
		return result;
	}

}
