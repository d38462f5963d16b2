/*
 * Fetches one page of the dynamic list with a GET. It returns the DynamicSpaceAnalysis parser
 * itself as the result rather than a bean extracted from it. The type argument picks the list, and
 * only type 2 calls mixpassKey().
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.DynamicSpaceAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : GetAllOfTheDynamicRequest
 * </p>
 * <p>
 * <i>一句话功能简述</i> 获取动态列表请求类
 * </p>
 * <p>
 * <i>功能详细描述</i> 该类负责完成获取所有动态的列表请求
 * </p>
 * */
public class GetAllOfTheDynamicRequest extends ReslutRequest<DynamicSpaceAnalysis>
{
    private static final String REQUEST_URL = "http://app.service.example/getdynamiclist.php";

    private static final String ACTION_NAME = "getdynamiclist.php";

    /**
     * <p>
     * Title : GetAllOfTheDynamicRequest
     * </p>
     * <p>
     * <i>一句话功能简述</i>获取所有动态
     * </p>
     * <p>
     * <i>功能详细描述</i>构造此类时，传入type与 requestPageNum
     * </p>
     * @param type 1为获取所有动态，2为获取好友动态
     * @param requestPageNum 分页 索引
     */
    public GetAllOfTheDynamicRequest(int type, int requestPageNum)
    {
        super("GET");
        // Both ints become decimal strings; for type 2 and page 3 the parameters are type="2" and
        // index="3".
        setRequestParams("type", String.valueOf(type));
        setRequestParams("index", String.valueOf(requestPageNum));
        // mixpassKey() runs only for type 2; with type 1 or any other value the request is built
        // without it.
        if (type == 2)
        {
            mixpassKey();
        }
    }

    @Override
    public DynamicSpaceAnalysis send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        InputStream in = send(REQUEST_URL);
        if (mCancelled)
        {
            // A cancelled request throws before any parser exists, so a cancel never yields a
            // partly filled analysis.
            throw new CancellationException();
        }
        DynamicSpaceAnalysis analysis = null;
        // The analysis object is created only when a stream arrived, so a null stream returns
        // null; otherwise callers read the parsed fields straight off the returned object.
        if (in != null)
        {
            analysis = new DynamicSpaceAnalysis();
            Analysis.parseFromString(analysis, in);
        }

        return analysis;
    }

}
