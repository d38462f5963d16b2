/*
 * Deletes a photo by its name over GET and returns the Boolean result parsed by
 * DeleteImageAnalysis. The name is stored at construction, and send() runs mixpassKey(), submits
 * the request and parses the reply.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.DeleteImageAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 删除照片
 */
public class DoDeleteImageRequest extends ReslutRequest<Boolean>{
	
    private static final String ACTION_NAME = "deletephoto.php";
    private static final String REQUEST_URL = "http://app.service-host.example/deletephoto.php";
    
    public DoDeleteImageRequest(final String name) {
    	super("GET");
    	setRequestParams("photoname", name);
    }
	@Override
	public Boolean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		// Starting at null rather than false lets a caller see that no stream came back, so the
		// result has three outcomes: true, false or null.
		Boolean result = null;
		mixpassKey();
        InputStream inputStream = super.send(REQUEST_URL);
        if (mCancelled) { throw new CancellationException(); }

        if (inputStream != null) {
        	DeleteImageAnalysis mAnalysis = new DeleteImageAnalysis();
        	Analysis.parseFromString(mAnalysis, inputStream);
        	result = mAnalysis.mResult;
        }
		return result;
	}

}
