/*
 * Loads a page of Hotskills entries with a GET to getskillindexslist.php and returns the list
 * parsed by HotskillsAnalysis. The constructor turns eight values into string parameters. send()
 * fetches, checks mCancelled and parses a non-null stream, returning null otherwise.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.HotskillsAnalysis;
import com.zenberio.analysis.bean.Hotskills;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.base.Constant;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class HotskillsListRequest extends ReslutRequest<ArrayList<Hotskills>>{


	private final static String REQUEST_URL = "http://app.backend.example/getskillindexslist.php";
	private final static String ACTION_NAME = "getskillindexslist.php";
	
	/**
	 * 坐标取自 Constant 中的经纬度，参数 x、y 未使用
	 * @param cityid 当前的城市ID
	 * @param index 页码
	 */
	public HotskillsListRequest(double x,double y,int cityid,int type,int index,int selecttype,int s,int o) {
		super("GET");
		// The coordinates are read from Constant when the request is built, so a location change
		// made after construction does not reach this request; a longitude of 116.4 is sent as
		// "116.4".
		this.setRequestParams("x", String.valueOf(Constant.longitude));
		this.setRequestParams("y", String.valueOf(Constant.latitude));
		this.setRequestParams("cityid", String.valueOf(cityid));
		// type, selecttype, s and o go out as plain decimal text with no range check, so zero or
		// negative values are sent as they are.
		this.setRequestParams("type", String.valueOf(type));
		this.setRequestParams("index", String.valueOf(index));
		this.setRequestParams("selecttype", String.valueOf(selecttype));
		this.setRequestParams("s", String.valueOf(s));
		this.setRequestParams("o", String.valueOf(o));
	}

	@Override
	public ArrayList<Hotskills> send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream in = this.send(REQUEST_URL);
		if (mCancelled == true) {
			throw new CancellationException();
		}
		ArrayList<Hotskills> mHotskills = null;
		if (in != null) {
			HotskillsAnalysis hotskillsanalysis=new HotskillsAnalysis();
			Analysis.parseFromString(hotskillsanalysis, in);
			mHotskills=hotskillsanalysis.mHotskills;
		}
		return mHotskills;
	}
}
