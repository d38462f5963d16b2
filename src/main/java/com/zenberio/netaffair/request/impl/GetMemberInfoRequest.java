/*
 * Looks up one member by id with a GET and returns the MemberInfoBean parsed from the reply by
 * MemberInfoAnalysis. The constructor only sets the id parameter. send() calls mixpassKey()
 * immediately before the network call, then checks the cancel flag and parses.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.MemberInfoAnalysis;
import com.zenberio.analysis.bean.MemberInfoBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : GetMemberInfoRequest
 * </p>
 * <p>
 * <i>一句话功能简述</i> 获取成员信息请求实例
 * </p>
 * <p>
 * <i>功能详细描述</i> 该类完成获取成员信息请求，并且实现父类 的send()方法
 * </p>
 * */
public class GetMemberInfoRequest extends ReslutRequest<MemberInfoBean>
{
    private static final String REQUEST_URL = "http://app.service.example/getmembers.php";

    private static final String ACTION_NAME = "getmembers.php";

    /**
     * <p>
     * Title : GetMemberInfoRequest
     * </p>
     * <p>
     * <i>一句话功能简述</i>获取成员信息
     * </p>
     * <p>
     * <i>功能详细描述</i>传入参数，为用户id
     * </p>
     * @param id 用户id
     */
    public GetMemberInfoRequest(String id)
    {
        super("GET");
        // The id is taken as a String and is not checked here, so a null or empty id is not
        // rejected by this constructor.
        setRequestParams("id", id);

    }

    @Override
    public MemberInfoBean send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        // Since mixpassKey() is in send(), repeated calls to send() on one instance each run it
        // again.
        mixpassKey();
        InputStream in = send(REQUEST_URL);

        if (mCancelled)
        {
            throw new CancellationException();
        }
        // Null is returned when no stream comes back; otherwise the result is the parser's
        // mMInfoBean field.
        MemberInfoBean mMInfoBean = null;
        if (in != null)
        {
            MemberInfoAnalysis analysis = new MemberInfoAnalysis();
            Analysis.parseFromString(analysis, in);
            mMInfoBean = analysis.mMInfoBean;
        }
        return mMInfoBean;
    }

}
