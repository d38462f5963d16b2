/*
 * Sends a gift by posting a user id and a gift id to givegift.php, and returns the reply parsed by
 * GivegiftAnalysis. mixpassKey() runs in the constructor before the two ids are added. It
 * therefore runs once per instance, however many times send() is called.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.GivegiftAnalysis;
import com.zenberio.analysis.bean.GivegiftBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GiveGiftRequest extends ReslutRequest<GivegiftBean>{
	
	private final static String REQUEST_URL = "http://app.backend.example/givegift.php";
	private final static String  ACTION_NAME = "givegift.php";
	
	public GiveGiftRequest(int userid,int giftid) {
		super("POST");
		mixpassKey();
		// Ids are sent as decimal text, so a userid of 42 becomes "42"; negative ids keep their
		// minus sign and are not rejected.
		setRequestParams("userid", Integer.toString(userid));
		setRequestParams("giftid", Integer.toString(giftid));
	}

	@Override
	public GivegiftBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		InputStream in = this.send(REQUEST_URL);
		if (mCancelled == true) {
			throw new CancellationException();
		}
		GivegiftBean givegift=null;
		if (in != null) {
			GivegiftAnalysis giveAnalysis=new GivegiftAnalysis();
			Analysis.parseFromString(giveAnalysis, in);
			givegift=giveAnalysis.givegift;
		}
		return givegift;
	}
	

}
