/*
 * Requests the black list with a GET and returns it as a single String taken from
 * BlackListAnalysis. The type parameter is fixed at 1. mixpassKey() runs inside send() just before
 * the network call rather than in the constructor.
 */
package com.zenberio.netaffair.request.impl;

import com.android.util.DLog;
import com.zenberio.analysis.BlackListAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : GetBlackListRequest
 * </p>
 * <p>
 * <i>一句话功能简述</i> 获取黑名单请求实例
 * </p>
 * */
public class GetBlackListRequest extends ReslutRequest<String>
{
    private static final String REQUEST_URL = "http://app.service.example/blacklist.php";

    private static final String ACTION_NAME = "blacklist.php";
    /**
     * Field initializers run before the constructor body, so type already holds "1" when the
     * constructor sends it.
     */
    private String type = "1";

    public GetBlackListRequest()
    {
        super("GET");
        setRequestParams("type", type);
    }

    @Override
    public String send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        // Because mixpassKey() sits in send(), each call to send() on the same object runs it
        // again before the request goes out.
        mixpassKey();
        InputStream in = send(REQUEST_URL);
        if (mCancelled)
        {
            throw new CancellationException();
        }

        // When no stream comes back, callers get null, not an empty string.
        String userlist = null;
        if (in != null)
        {
            BlackListAnalysis analysis = new BlackListAnalysis();
            Analysis.parseFromString(analysis, in);
            // The parsed list is logged before it is stored for return.
            DLog.i("package com.zenberio.netaffair.request.impl。GetBlackListRequest:", analysis.getUserlist());
            userlist = analysis.getUserlist();

        }
        return userlist;
    }

}
