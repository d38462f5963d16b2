/*
 * Fetches a list for one member from fancelist.php with a GET and returns the PraiseListsBean that
 * FansAnalysis builds from the reply. The member id goes out as "user_id", and mixpassKey is never
 * called here. send() checks the cancel flag after the stream arrives and returns null if no
 * stream came back.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.FansAnalysis;
import com.zenberio.analysis.bean.PraiseListsBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class BeCollectListRequest extends ReslutRequest<PraiseListsBean>{
    private static final String ACTION_NAME="fancelist.php";
    private static final String PRAISE_URL="http://app.platform.example"+"/"+ACTION_NAME;
	   public BeCollectListRequest(String memberid) {
			super("GET");
			setRequestParams("user_id", memberid);
		}
	@Override
	public PraiseListsBean send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		InputStream ARES=send(PRAISE_URL);
		if(mCancelled){
			throw new CancellationException();
		}
		PraiseListsBean pListsBean=null;
		if(ARES!=null){
			// This request parses with FansAnalysis, while CollectListRequest parses the same
			// result type with CollectAnalysis; both analyses expose the list as pListsBean.
			FansAnalysis mCollectAnalysis=new FansAnalysis();
			Analysis.parseFromString(mCollectAnalysis, ARES);
			pListsBean=mCollectAnalysis.pListsBean;
		}
		return pListsBean;
	}

}
