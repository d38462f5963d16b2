/*
 * Posts the full set of editable fields for a skill identified by skillid and parses the server's
 * reply into an AddSkillBean. The constructor calls mixpassKey() first and then copies each of its
 * nineteen String arguments into a request parameter. send() posts them, checks the inherited
 * cancel flag, and runs the reply through AddSkillAnalysis, returning its mAddSkillBean field.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.AddSkillAnalysis;
import com.zenberio.analysis.bean.AddSkillBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : DoUpdateSkillsRequset
 * </p>
 * <p>
 * <i>一句话功能简述</i> 更新技能请求实例
 * </p>
 * <p>
 * <i>功能详细描述</i> 该类完成更新技能请求并获取返回的请求数据
 * </p>
 * */
public class DoUpdateSkillsRequset extends ReslutRequest<AddSkillBean>
{
    private static final String REQUEST_URL = "http://app.service.example/updateskill.php";

    private static final String ACTION_NAME = "updateskill.php";

    public DoUpdateSkillsRequset(String skillid, String type, String skillname, String details, String notice, String categoryid, String addresstype, String price, String pricetype, String refundrate, String swap, String share, String sellshow, String sellrequire, String astrict, String ample, String talk, String discount, String additionalServices)
    {
        super("POST");
        mixpassKey();
        // The constructor itself does no checking or conversion, so a null or malformed price or
        // rate is handed on unchanged.
        setRequestParams("skillid", skillid);
        setRequestParams("type", type);
        setRequestParams("skillname", skillname);
        setRequestParams("details", details);
        setRequestParams("notice", notice);
        setRequestParams("categoryid", categoryid);
        setRequestParams("addresstype", addresstype);
        setRequestParams("price", price);
        setRequestParams("pricetype", pricetype);
        setRequestParams("refundrate", refundrate);

        setRequestParams("swap", swap);
        setRequestParams("share", share);
        setRequestParams("sellshow", sellshow);
        setRequestParams("sellrequire", sellrequire);
        setRequestParams("astrict", astrict);
        // The ample argument is sent under the key shield, so the wire name differs from the
        // constructor's.
        setRequestParams("shield", ample);
        setRequestParams("talk", talk);
        setRequestParams("discount", discount);
        // additionalServices likewise goes out as addextra. Because all nineteen arguments are
        // Strings, a call site that swaps two of them still compiles and sends them under the
        // wrong keys.
        setRequestParams("addextra", additionalServices);

    }

    @Override
    public AddSkillBean send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        InputStream in = send(REQUEST_URL);
        // Cancellation is tested only after the call returns, so a cancelled update may already
        // have reached the server; its reply is then not parsed.
        if (mCancelled)
        {
            throw new CancellationException();
        }
        AddSkillBean mAddSkillBean = null;
        // With no stream the result stays null, and callers must handle that apart from a parsed
        // bean.
        if (in != null)
        {
            AddSkillAnalysis analysis = new AddSkillAnalysis();
            Analysis.parseFromString(analysis, in);
            mAddSkillBean = analysis.mAddSkillBean;
        }
        return mAddSkillBean;
    }

}
