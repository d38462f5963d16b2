/*
 * Fetches the coupon list with a GET that carries no caller-supplied parameters, calling
 * mixpassKey() in the constructor. send() returns the CouponListAnalysis parser itself, so callers
 * read the parsed data from that object's fields rather than from a separate bean.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.CouponListAnalysis;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**<p>
 * Title : GetCouponListRequest
 * </p>
 * <p>
 * <i>一句话功能简述</i> 优惠条列表请求实例
 * </p>
 * <p>
 * <i>功能详细描述</i> 该类完成获取优惠条列表请求实例并且实现父类的方法
 * </p>
 * */
public class GetCouponListRequest extends ReslutRequest<CouponListAnalysis>
{
    private static final String REQUEST_URL = "http://app.service.example/couponslist.php";

    private static final String ACTION_NAME = "couponslist.php";

    /**
     * <p>
     * Title : GetCouponListRequest
     * </p>
     * <p>
     * <i>一句话功能简述</i>获取优惠券列表
     * </p>
     * <p>
     * <i>功能详细描述</i>构造此类时，即可以获取到优惠列表
     * </p>
     */
    public GetCouponListRequest()
    {
        super("GET");
        // This is the constructor's only step, so send() can be called right after construction
        // with no further setup.
        mixpassKey();
    }

    @Override
    public CouponListAnalysis send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        InputStream in = send(REQUEST_URL);
        // Cancellation raises CancellationException before a parser is even created.
        if (mCancelled)
        {
            throw new CancellationException();
        }
        // Stays null when no stream arrives, so a null return means nothing was received rather
        // than an empty list.
        CouponListAnalysis analysis = null;
        if (in != null)
        {
            analysis = new CouponListAnalysis();
            Analysis.parseFromString(analysis, in);
        }
        return analysis;
    }

}
