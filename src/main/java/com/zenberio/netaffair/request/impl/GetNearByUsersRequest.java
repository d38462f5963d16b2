/*
 * Queries a list of users by index, selection type and coordinates, and returns the
 * NearbyUsersAnalysis itself after parsing the reply into it. mixpassKey is called in the
 * constructor, after all five parameters are set, so send goes straight to the inherited
 * send(String) and the cancellation check.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.NearbyUsersAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 获取附近用户（附近行家）
 * 
 * 
 */
public class GetNearByUsersRequest extends ReslutRequest<NearbyUsersAnalysis> {
	private static final String ACTION_NAME = "getusernearslist.php";
	private static final String REQUEST_URL = "http://app.service.example/getusernearslist.php";

	/**
	 * The coordinates are boxed Doubles, so a null one is sent as the text "null" by
	 * String.valueOf. The userid argument goes out under the key type.
	 */
	public GetNearByUsersRequest(int userid, int index, int selecttype,
			Double localX, Double localY) {
		super("GET");
		setRequestParams("type", String.valueOf(userid));
		setRequestParams("index", String.valueOf(index));
		setRequestParams("selecttype", String.valueOf(selecttype));
		setRequestParams("x", String.valueOf(localX));
		setRequestParams("y", String.valueOf(localY));
		// Called last so that it runs after every parameter above has been set.
		mixpassKey();
	}

	@Override
	public NearbyUsersAnalysis send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		NearbyUsersAnalysis nearbyAnalysis = null;

		// A null stream gives a null result, and no empty analysis object is created.
		if (is != null) {
			nearbyAnalysis = new NearbyUsersAnalysis();
			Analysis.parseFromString(nearbyAnalysis, is);
		}
		return nearbyAnalysis;
	}

}
