/*
 * Removes a user's sign-up for a skill over GET, keyed by skill id and user id, and returns the
 * StatusBean that IssueSkillsAnalysis reads from the reply. mixpassKey() runs in the constructor
 * before both ids are stored, and send() only submits, checks for cancellation and parses.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.IssueSkillsAnalysis;
import com.zenberio.analysis.bean.StatusBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 删除用户签收的技能
 *	GET 用户id 和 技能id
 */

public class DelskillsignRequest extends ReslutRequest<StatusBean> {
    private static final String ACTION_NAME = "delectskilluser.php";
    private static final String REQUEST_URL = "http://app.service-host.example/delectskilluser.php";

    public DelskillsignRequest(long skillsId, long userId) {
        super("GET");
        mixpassKey();

        // 发送的id
        setRequestParams("id", Long.toString(skillsId));
        // Both ids go out as decimal text, so skill 12 and user 88 become id=12 and userid=88.
        setRequestParams("userid", Long.toString(userId));
    }

    @Override
    public StatusBean send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
        // Null when no stream is returned.
        StatusBean result = null;
        InputStream inputStream = super.send(REQUEST_URL);
        if (mCancelled) {
            throw new CancellationException();
        }
        if (inputStream != null) {
            IssueSkillsAnalysis mAnalysis = new IssueSkillsAnalysis();
            Analysis.parseFromString(mAnalysis, inputStream);
            result = mAnalysis.mStatus;
        }
        return result;
    }

}
