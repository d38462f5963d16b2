/*
 * Posts a user's phone number, nickname, gender and city id and reports completion as an Integer.
 * The constructor calls mixpassKey() before adding the fields. send() never reads the reply body
 * and checks the inherited cancel flag only after the call.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : DoSaveUserInfoResquest
 * </p>
 * <p>
 * <i>一句话功能简述</i> 用户的基本信息提交请求实例
 * </p>
 * <p>
 * <i>功能详细描述</i> 该类完成用户的基本信息提交请求实现了父类的send()方法
 * </p>
 * */
public class DoSaveUserInfoResquest extends ReslutRequest<Integer>
{
    private static final String REQUEST_URL = "http://app.service.example/opensaveuser.php";

    private static final String ACTION_NAME = "opensaveuser.php";

    public DoSaveUserInfoResquest(String phoneNum, String nickname, String gender, String cityid)
    {
        super("POST");
        mixpassKey();
        // The phone number travels under the key mobile, not under the argument's name.
        setRequestParams("mobile", phoneNum);
        setRequestParams("nickname", nickname);
        setRequestParams("gender", gender);
        setRequestParams("cityid", cityid);

    }

    @Override
    public Integer send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {

        InputStream stream = send(REQUEST_URL);
        // The reply is not read: closing it frees the service's one connection for its next request.
        if (stream != null)
        {
            stream.close();
        }
        // The stream is already closed by this point, so it is released even when the method then
        // throws CancellationException.
        if (mCancelled)
        {
            throw new CancellationException();
        }
        else
        {
            // The result is always 0 when the request is not cancelled; since no reply is read,
            // callers can only tell failure from a thrown exception.
            return 0;
        }

    }
}
