/*
 * Fetches one page of comments for a dynamic with a GET and returns the filled
 * DynamicCommentAnalysis. The constructor turns its three ints into the dynamic_id, master_id and
 * index parameters. No mixpassKey() call is made, so send() goes straight to the network call, the
 * cancel check and parsing.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.DynamicCommentAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : GetDynamicCommentsRequest
 * </p>
 * <p>
 * <i>一句话功能简述</i> 获取动态评论请求类
 * </p>
 * <p>
 * <i>功能详细描述</i> 该类完成获取动态评论的网络请求
 * </p>
 * */
public class GetDynamicCommentsRequest extends ReslutRequest<DynamicCommentAnalysis>
{
    private static final String REQUEST_URL = "http://app.service.example/getdynamicleave.php";

    private static final String ACTION_NAME = "getdynamicleave.php";

    /**
     * <p>
     * Title : GetDynamicCommentsRequest
     * </p>
     * <p>
     * <i>一句话功能简述</i>通过动态id，获取该动态的所有评论
     * </p>
     * <p>
     * <i>功能详细描述</i>返回对象（数据），传入动态id ，与分页索引
     * </p>
     * @param dynamicId 动态的id
     * @param masterId 动态发布者的id
     * @param requestPageNum 当前请求分页索引值
     */
    public GetDynamicCommentsRequest(int dynamicId, int masterId, int requestPageNum)
    {
        super("GET");
        // Ints are sent as decimal strings: dynamicId 42, masterId 7 and page 2 become
        // dynamic_id=42, master_id=7 and index=2. Negative values pass through unchecked, so -1
        // becomes "-1".
        setRequestParams("dynamic_id", String.valueOf(dynamicId));
        setRequestParams("master_id", String.valueOf(masterId));
        setRequestParams("index", String.valueOf(requestPageNum));
    }

    @Override
    public DynamicCommentAnalysis send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        InputStream in = send(REQUEST_URL);
        // Cancellation is checked after the call returns and before parsing.
        if (mCancelled)
        {
            throw new CancellationException();
        }
        // The parser is built only when a stream exists; a null stream gives a null result.
        DynamicCommentAnalysis analysis = null;
        if (in != null)
        {
            analysis = new DynamicCommentAnalysis();
            Analysis.parseFromString(analysis, in);
        }
        return analysis;
    }
}
