/*
 * Fetches a keyword list with a parameterless GET to getkeyword.php and returns it as an ArrayList
 * of strings. send() is the whole flow: the request, a cancellation check, then
 * SearchKeyWordAnalysis fills searchKeyword from the stream.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.SearchKeyWordAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetkeywordRequest extends ReslutRequest<ArrayList<String>>{

	private final static String REQUEST_URL = "http://app.backend.example/getkeyword.php";
	private final static String ACTION_NAME = "getkeyword.php";
	
	
	public GetkeywordRequest() {
		super("GET");
		
	}
	
	@Override
	public ArrayList<String> send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		// No mixpassKey() call and no parameters come before this GET.
		InputStream in = this.send(REQUEST_URL);
		if(mCancelled==true){
			throw new CancellationException();
		}
		// Stays null when the base send() returns no stream, so callers must check for null before
		// using the list.
		ArrayList<String> searchKeyword=null;
		if(in!=null){
			SearchKeyWordAnalysis sAnalysis=new SearchKeyWordAnalysis();
			Analysis.parseFromString(sAnalysis, in);
			searchKeyword=sAnalysis.searchKeyword;
		}
		return searchKeyword;
	}
	
	

}
