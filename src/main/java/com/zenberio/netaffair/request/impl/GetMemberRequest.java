/*
 * Builds a GET request with a city id, type, index and coordinates, and turns the reply into a
 * MemberList. The constructor sets the query parameters. send then calls mixpassKey, fetches
 * REQUEST_URL through the inherited send(String), and throws CancellationException if mCancelled
 * is set. Otherwise it parses the stream with MemberAnalysis.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.MemberAnalysis;
import com.zenberio.analysis.bean.MemberList;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 同城达人请求参数
 * 
 */
public class GetMemberRequest extends ReslutRequest<MemberList> {
	private static final String ACTION_NAME = "getmemberslist.php";
	private static final String REQUEST_URL = "http://app.service.example/getmemberslist.php";

	/**
	 * Longitude is sent as x and latitude as y, so the argument order (latitude before longitude)
	 * is the reverse of the parameter order. The city id goes out under the key citiyid.
	 */
	public GetMemberRequest(int cityid, int type, int index, double localatitude, double localLongitude) {
		super("GET");
		setRequestParams("citiyid", String.valueOf(cityid));
		setRequestParams("type", String.valueOf(type));
		setRequestParams("index", String.valueOf(index));
		setRequestParams("x", String.valueOf(localLongitude));
		setRequestParams("y", String.valueOf(localatitude));
	}

	@Override
	public MemberList send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {

		// mixpassKey runs before the request is sent, so anything it sets on the request is in
		// place when it goes out.
		mixpassKey();
		InputStream is = send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}

		MemberList mLists = null;

		// A null stream gives a null result rather than an empty list, so callers have to check
		// for null.
		if (is != null) {
			MemberAnalysis members = new MemberAnalysis();
			Analysis.parseFromString(members, is);
			mLists = members.mMemberLists;
		}
		return mLists;
	}

}
