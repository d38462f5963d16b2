/*
 * Turns the keyword array of a reply into a list of names, one per object, built fresh on each
 * call, and searchKeyword stays null until the first parse. It extends ErrorAnalysis and does not
 * call that class's parseJson.
 */
package com.zenberio.analysis;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKeyWordAnalysis extends ErrorAnalysis {
    public ArrayList<String> searchKeyword = null;

    public SearchKeyWordAnalysis(){

    }

    @Override
    public void parseJson(String content) throws JSONException {
        JSONObject jb = new JSONObject(content);
        String titlelist = jb.getString("keyword");
        searchKeyword = new ArrayList<String>();
        JSONArray array = new JSONArray(titlelist);
        for (int i = 0; i < array.length(); i++) {
            // Each element must be an object, so [{"name":"a"},{"name":"b"}] yields ["a","b"].
            JSONObject mObject = (JSONObject) array.get(i);
            searchKeyword.add(mObject.getString("name"));
        }
    }

}
