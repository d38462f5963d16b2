/*
 * Sends a GET naming a resource path and returns the list of strings that DownloadDatAnalysis
 * extracts from the reply. The constructor calls mixpassKey() before storing the path under
 * datpath. send() checks the cancel flag after the call and before parsing.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.DownloadDatAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : GetLoaddatRequest
 * </p>
 * <p>
 * <i>一句话功能简述</i>下载资源请求类
 * </p>
 * <p>
 * <i>功能详细描述</i>负责完成下载表情等信息的请求
 * </p>
 */
public class GetLoaddatRequest extends ReslutRequest<ArrayList<String>>
{
    private static final String REQUEST_URL = "http://app.service.example/downloaddat.php";

    private static final String ACTION_NAME = "downloaddat.php";

    /**
     * <p>
     * Title : GetLoaddatRequest
     * </p>
     * <p>
     * <i>功能详细描述</i>传入资源地址，完成下载
     * </p>
     * @param datUrl 资源地址
     */
    public GetLoaddatRequest(String datUrl)
    {
        super("GET");
        mixpassKey();
        // The path is sent under the key datpath, and the constructor neither checks nor alters
        // it, so a null or empty path is passed on as is.
        setRequestParams("datpath", datUrl);
    }

    @Override
    public ArrayList<String> send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        InputStream in = send(REQUEST_URL);
        // Cancellation throws before anything is parsed.
        if (mCancelled)
        {
            throw new CancellationException();
        }
        // Null when no stream arrived; otherwise the parser's mUrls list is returned.
        ArrayList<String> mUrls = null;
        if (in != null)
        {
            DownloadDatAnalysis analysis = new DownloadDatAnalysis();
            Analysis.parseFromString(analysis, in);
            mUrls = analysis.mUrls;
        }
        return mUrls;
    }

}
