/*
 * Base for JSON parsers: both parseJson overloads, for a String or a Gson JsonReader, do nothing
 * unless a subclass overrides them.
 */
package com.zenberio.analysis.utils;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.json.JSONException;

public abstract class DefaultHandler {
	
	public void parseJson(String json) throws JSONException {
		
	}
	
  public void parseJson(JsonReader reader) throws IOException {
	   
   }
	
}
