/*
 * Deletes a message by its id over GET and returns the StatusBean that IssueSkillsAnalysis reads
 * from the reply. Both type and leave id are passed through unchanged as strings, and send()
 * yields null when the base send returns no stream.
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

public class DeleteCommentRequest extends ReslutRequest<StatusBean> {

    private static final String ACTION_NAME = "delleave.php";
    private static final String REQUEST_URL = "http://app.service-host.example/delleave.php";

    /**
     * 删除留言
     */
    public DeleteCommentRequest(String type, String leaveid) {
        super("GET");
        // Called in the constructor ahead of the parameters, so send() itself does not call it
        // again.
        mixpassKey();
        setRequestParams("type", type);
        setRequestParams("leave_id", leaveid);
    }

    @Override
    public StatusBean send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException {
        StatusBean result = null;
        InputStream inputStream = super.send(REQUEST_URL);
        // A flagged cancellation wins over a reply already received: the parse is skipped and
        // CancellationException is thrown.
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
