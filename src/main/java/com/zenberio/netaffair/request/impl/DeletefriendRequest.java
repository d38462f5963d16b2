/*
 * Removes a friend over GET and returns the StatusBean parsed from the reply by
 * IssueSkillsAnalysis. The constructor runs mixpassKey() first and then stores the friend id, so
 * send() only submits, checks for cancellation and parses.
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
 * 【删除好友】
 *	删除好友
 *	请求方式method：GET
 *	请求参数：friend_id	好友ids
 */
public class DeletefriendRequest extends ReslutRequest<StatusBean> {
    private static final String ACTION_NAME = "delfriend.php";
    private static final String REQUEST_URL = "http://app.service-host.example/delfriend.php";

    public DeletefriendRequest(long id) {
        super("GET");
        mixpassKey();
        // Only one id fits here, since a single long is written with Long.toString, for example
        // 305L as friend_id=305.
        setRequestParams("friend_id", Long.toString(id));
    }

    @Override
    public StatusBean send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
        // Returned as null if the base send gives back no stream.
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
