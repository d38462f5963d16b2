/*
 * Reads the integer "state" of a JSON response into a public field when parseJson is called.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationCouponAnalysis extends DefaultHandler{

    /**
     * Remains 0 if parseJson is never called or throws before the assignment.
     */
    public int state=0;
    public ActivationCouponAnalysis(){}

    @Override
    public void parseJson(String content) throws JSONException {
        JSONObject jsonObject=new JSONObject(content);
        state=jsonObject.getInt("state");
    }
}
