/*
 * Posts a new dynamic entry to adddynamic.php: a type code, a text and, for some types, a length.
 * It returns the parsed DynamicDeleteAndAddAnalysis object itself rather than one field of it. The
 * constructor gathers all parameters and only then calls mixpassKey. send() takes the stream,
 * checks cancellation and fills a fresh analysis object, returning null when no stream came back.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.DynamicDeleteAndAddAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AddDynamicRequest extends ReslutRequest<DynamicDeleteAndAddAnalysis> {
	private static final String ACTION_NAME = "adddynamic.php";
	private static final String REQUEST_URL="http://app.platform.example"+"/"+ACTION_NAME;
public AddDynamicRequest(int typeString,String mDynaString,int mVoiceLength) {
		super("POST");
		setRequestParams("type", String.valueOf(typeString));
		// Only type codes 3 and 4 carry "long_time". For type 3 with mVoiceLength 12, the request
		// gets type="3" and long_time="12"; type 1 sends only type and comment, and mVoiceLength
		// is ignored.
		if(typeString==3||typeString==4){
			setRequestParams("long_time", String.valueOf(mVoiceLength));
		}
		setRequestParams("comment", mDynaString);
		mixpassKey();
	}
@Override
public DynamicDeleteAndAddAnalysis send() throws HiypPlatformException,ClientProtocolException, IOException, CancellationException, IllegalArgumentException,JSONException {
	InputStream ARES =send(REQUEST_URL);//调用父类的发送请求的方法，并且将数据流暂时拿到
	DynamicDeleteAndAddAnalysis mData=null;//定义用于返回的数据源的引用
	if(mCancelled){
		throw new CancellationException();
	}
	if(ARES!=null){//如果数据流有效状态
		mData=new DynamicDeleteAndAddAnalysis();//生成数据源引用
		Analysis.parseFromString(mData, ARES);//解析数据流
	}
	return mData;
}
}
