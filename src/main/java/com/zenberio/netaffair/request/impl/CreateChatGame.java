/*
 * Creates a game with another user over a GET request and turns the server's reply into a Boolean.
 * The constructor runs mixpassKey() and stores four query parameters, and send() submits them to
 * the fixed endpoint, parses the reply with CreateGameAnalysis and reports whether its status code
 * is "1".
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.CreateGameAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 【进入外网—接口】
 * 需要加密请求参数
 * 请求方式method：GET
 * 
 * @Described	创建游戏
 */

public class CreateChatGame extends ReslutRequest<Boolean>{
	
	private static final String ACTION_NAME = "creategame.php";
	private static final String REQUEST_URL = "http://app.service-host.example/creategame.php";

	public CreateChatGame(String receiveid, String rank, String method, String questionNum) {
		super("GET");
		
		// Runs once per object, here in the constructor and before any parameter is stored, rather
		// than in send().
		mixpassKey();
		
		// 接收者id
		setRequestParams("receiveid", receiveid);
		// 等级
		setRequestParams("grade", rank);
		// 谁做的方式
		setRequestParams("play_way", method);
		//玩游戏的题目
		setRequestParams("quertion_num", questionNum);
	}

	@Override
	public Boolean send() throws HiypPlatformException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException,
			JSONException {
		
		// Defaults to false, so a null stream from the base send yields false instead of null.
		Boolean result = false;
		InputStream imputStream;
		imputStream = super.send(REQUEST_URL);
		if (mCancelled) {
			throw new CancellationException();
		}
		
		if(imputStream != null){
			CreateGameAnalysis mCreateGameAnalysis = new CreateGameAnalysis();
			Analysis.parseFromString(mCreateGameAnalysis, imputStream);
			if (mCreateGameAnalysis.bean.statuscode.equals("1")) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

}
