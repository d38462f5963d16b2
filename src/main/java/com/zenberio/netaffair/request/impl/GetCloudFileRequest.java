/*
 * Fetches a cloud file list with a GET that carries no caller-chosen parameters and returns it as
 * a list of CloudFileBean. The constructor only calls mixpassKey(). send() requests the fixed
 * endpoint, checks the inherited cancel flag and parses the reply with CloudFileAnalysis, whose
 * fileList becomes the result.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.CloudFileAnalysis;
import com.zenberio.analysis.bean.CloudFileBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : GetCloudFileRequest
 * </p>
 * <p>
 * <i>一句话功能简述</i> 获取云文件请求实例
 * </p>
 * <p>
 * <i>功能详细描述</i>该类完成获取云文件请求
 * </p>
 * */
public class GetCloudFileRequest extends ReslutRequest<List<CloudFileBean>>
{

    private static final String REQUEST_URL = "http://app.service.example/gethistory.php";

    private static final String ACTION_NAME = "gethistory.php";

    /**
     * <p>
     * Title : GetCloudFileRequest
     * </p>
     * <p>
     * <i>一句话功能简述</i> 获取云文件
     * </p>
     * <p>
     * <i>功能详细描述</i> 构造此类时，不需要传入任何参数
     * </p>
     */
    public GetCloudFileRequest()
    {
        super("GET");
        // Apart from this call no parameters are set, so the request carries nothing the caller
        // chose.
        mixpassKey();
    }

    @Override
    public List<CloudFileBean> send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        InputStream in = send(REQUEST_URL);

        // A cancelled request throws here before the reply is parsed.
        if (mCancelled)
        {
            throw new CancellationException();
        }
        // Left null when no stream is returned; the declared type is List, so callers should not
        // rely on a particular list class.
        List<CloudFileBean> fileList = null;
        if (in != null)
        {
            CloudFileAnalysis analysis = new CloudFileAnalysis();
            Analysis.parseFromString(analysis, in);
            fileList = analysis.fileList;
        }
        return fileList;
    }

}
