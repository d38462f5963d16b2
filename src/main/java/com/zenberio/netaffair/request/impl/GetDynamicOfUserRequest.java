/*
 * Fetches one page of the dynamics posted by a given user with a GET and returns the filled
 * DynamicAnalysis parser. The constructor sets userid and index from its ints and then calls
 * mixpassKey(). send() follows the same pattern of network call, cancel check and parse.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.DynamicAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : GetDynamicOfUserRequest
 * </p>
 * <p>
 * <i>一句话功能简述</i>获取个人动态请求实例
 * </p>
 * <p>
 * <i>功能详细描述</i>该类完成向服务器发送请求获取用户的动态请求
 * </p>
 * */
public class GetDynamicOfUserRequest extends ReslutRequest<DynamicAnalysis>
{
    private static final String REQUEST_URL = "http://app.service.example/getmydynamiclist.php";

    private static final String ACTION_NAME = "getmydynamiclist.php";

    /**
     * <p>
     * Title : GetDynamicOfUserRequest
     * </p>
     * <p>
     * <i>一句话功能简述</i>通过用户id，获取该用户发布的所有动态
     * </p>
     * <p>
     * <i>功能详细描述</i>返回对象（数据），传入用户id ，与分页索引
     * </p>
     * @param userId 用户id
     * @param requestPageNum 当前请求分页索引值
     */
    public GetDynamicOfUserRequest(int userId, int requestPageNum)
    {
        super("GET");

        // Both ints become decimal strings, so userId 1001 and page 0 are sent as userid=1001 and
        // index=0.
        setRequestParams("userid", String.valueOf(userId));
        setRequestParams("index", String.valueOf(requestPageNum));
        // mixpassKey() is called here after the parameters are set, and in the constructor rather
        // than in send(), so it runs once per object.
        mixpassKey();
    }

    @Override
    public DynamicAnalysis send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        InputStream in = send(REQUEST_URL);
        // A cancelled request throws before a parser is created.
        if (mCancelled)
        {
            throw new CancellationException();
        }
        // Null is returned when no stream comes back.
        DynamicAnalysis analysis = null;
        if (in != null)
        {
            analysis = new DynamicAnalysis();
            Analysis.parseFromString(analysis, in);
        }
        return analysis;
    }

}
