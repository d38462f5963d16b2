/*
 * Posts a string of user ids and returns the matching chat users as a MessageUserList parsed by
 * ChatUserAnalysis. The ids arrive already joined into one string, which the constructor stores
 * under the users key. send() then calls mixpassKey(), posts, checks the cancel flag and parses.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.ChatUserAnalysis;
import com.zenberio.analysis.bean.MessageUserList;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : GetChatUserRequest
 * </p>
 * <p>
 * <i>一句话功能简述</i> 获取聊天用户请求实例
 * </p>
 * <p>
 * <i>功能详细描述</i> 该类完成获取聊天用户请求
 * </p>
 * */
public class GetChatUserRequest extends ReslutRequest<MessageUserList>
{
    private static final String REQUEST_URL = "http://app.service.example/getchatuser.php";

    private static final String ACTION_NAME = "getchatuser.php";

    /**
     * <p>
     * Title : GetChatUserRequest
     * </p>
     * <p>
     * <i>一句话功能简述</i>获取聊天用户
     * </p>
     * <p>
     * <i>功能详细描述</i> 传入参数，参数即为用户id
     * </p>
     * @param useridStringArray 用户id的数组集合字符串
     */
    public GetChatUserRequest(String useridStringArray)
    {
        super("POST");
        // The id string is sent as passed; any joining or formatting of several ids into it is the
        // caller's job.
        setRequestParams("users", useridStringArray);
    }

    @Override
    public MessageUserList send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        // mixpassKey() is called on each send() rather than once in the constructor, just before
        // the request leaves.
        mixpassKey();
        InputStream in = send(REQUEST_URL);

        if (mCancelled)
        {
            throw new CancellationException();
        }
        // Null stays the result when no stream is returned; otherwise the parser's mlists field is
        // handed back.
        MessageUserList mlists = null;
        if (in != null)
        {
            ChatUserAnalysis analysis = new ChatUserAnalysis();
            Analysis.parseFromString(analysis, in);
            mlists = analysis.mlists;
        }
        return mlists;
    }

}
