/*
 * Builds a POST request that submits a new account's registration fields and turns the server's
 * reply into a UserLogin. The constructor loads each form value into the inherited parameter set.
 * send() then posts them to the fixed endpoint, checks the inherited cancel flag, and feeds the
 * reply stream to a LoginAnalysis parser whose mUserLogin field becomes the result. Unlike most
 * requests in this package, it never calls mixpassKey().
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.LoginAnalysis;
import com.zenberio.analysis.bean.UserLogin;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : DoRegisterResquest
 * </p>
 * <p>
 * <i>一句话功能简述</i> 注册提交请求实例
 * </p>
 * <p>
 * <i>功能详细描述</i> 该类完成注册提交并获取用户信息数据的请求
 * </p>
 * */
public class DoRegisterResquest extends ReslutRequest<UserLogin>
{
    private static final String REQUEST_URL = "http://app.service.example/userregister.php";

    private static final String ACTION_NAME = "userregister.php";

    public DoRegisterResquest(String usermobile, String password, String nickname, String gender, String proviceid, String cityid, String longitude, String latitude, String channel)
    {
        super("POST");

        setRequestParams("usermobile", usermobile);
        setRequestParams("password", password);
        setRequestParams("nickname", nickname);
        setRequestParams("gender", gender);
        setRequestParams("proviceid", proviceid);
        setRequestParams("cityid", cityid);
        // Device type is fixed rather than passed in, so every registration made through this
        // class reports android.
        setRequestParams("mobiletype", "android");
        // Coordinates go out under the short keys x and y, longitude to x and latitude to y, so
        // swapping the two String arguments at a call site swaps them on the server.
        setRequestParams("x", longitude);
        setRequestParams("y", latitude);
        setRequestParams("channel", channel);
    }

    @Override
    public UserLogin send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        InputStream in = send(REQUEST_URL);

        // The cancel flag is read only after the network call returns; a cancelled request throws
        // here instead of parsing the reply.
        if (mCancelled)
        {
            throw new CancellationException();
        }
        UserLogin mUserLogin = null;
        // A null stream skips parsing, and the method returns null rather than an empty UserLogin.
        if (in != null)
        {
            LoginAnalysis analysis = new LoginAnalysis();
            Analysis.parseFromString(analysis, in);

            mUserLogin = analysis.mUserLogin;
        }
        return mUserLogin;
    }
}
