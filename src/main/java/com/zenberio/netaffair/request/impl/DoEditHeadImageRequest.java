/*
 * Changes the user's avatar to the named image over GET and returns the Boolean result parsed by
 * EditHeadImageAnalysis. Only the name is stored at construction; mixpassKey() and the request
 * both run in send().
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.EditHeadImageAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 修改头像
 */
public class DoEditHeadImageRequest extends ReslutRequest<Boolean>{
	
    private static final String ACTION_NAME = "alertavatar.php";
    private static final String REQUEST_URL = "http://app.service-host.example/alertavatar.php";
    
    public DoEditHeadImageRequest(final String name) {
    	super("GET");
    	setRequestParams("avatarname", name);
    }
	@Override
	public Boolean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		// Null, not false, when the base send gives no stream, so callers should check for null
		// before unboxing.
		Boolean result = null;
		mixpassKey();
        InputStream inputStream = super.send(REQUEST_URL);
        // Checked after the request completes, so a cancelled request throws even when a reply
        // arrived.
        if (mCancelled) { throw new CancellationException(); }

        if (inputStream != null) {
        	EditHeadImageAnalysis mAnalysis = new EditHeadImageAnalysis();
        	Analysis.parseFromString(mAnalysis, inputStream);
        	result = mAnalysis.mResult;
        }
		return result;
	}

}
