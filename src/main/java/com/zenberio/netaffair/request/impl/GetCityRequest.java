/*
 * Fetches the cities of one province with a GET to the same endpoint the category request uses,
 * told apart by a get=city parameter. The result is the mCityLists field of a CityAnalysis. This
 * class fills it through Analysis.parseFromStream rather than parseFromString.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.CityAnalysis;
import com.zenberio.analysis.bean.CityBean;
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
 * Title : GetCityRequest
 * </p>
 * <p>
 * <i>一句话功能简述</i> 获取城市请求实例
 * </p>
 * <p>
 * <i>功能详细描述</i> 该类完成获取城市请求并处理请求返回的数据
 * </p>
 * */
public class GetCityRequest extends ReslutRequest<ArrayList<CityBean>>
{
    private static final String REQUEST_URL = "http://app.service.example/nologin.php";

    private static final String ACTION_NAME = "nologin.php";

    /**
     * <p>
     * Title : GetCityRequest
     * </p>
     * <p>
     * <i>一句话功能简述</i>获取城市
     * </p>
     * <p>
     * <i>功能详细描述</i> 传入参数： proID 为省份的iD，获取该省份的城市
     * </p>
     * @param proID 省份的id
     */
    public GetCityRequest(String proID)
    {
        super("GET");
        // The fixed selector and the province id together form the query; for proID "5" the
        // parameters are get=city and pro_id=5.
        setRequestParams("get", "city");
        setRequestParams("pro_id", proID);
    }

    @Override
    public ArrayList<CityBean> send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        InputStream in = send(REQUEST_URL);

        // Cancellation is checked once the reply stream is back and before any parsing.
        if (mCancelled)
        {
            throw new CancellationException();
        }
        // Returned as null when no stream came back.
        ArrayList<CityBean> mCityLists = null;
        if (in != null)
        {
            CityAnalysis analysis = new CityAnalysis();
            // Unlike the other requests in this package, the reply here goes through
            // parseFromStream instead of parseFromString.
            Analysis.parseFromStream(analysis, in);

            mCityLists = analysis.mCityLists;
        }
        return mCityLists;
    }
}
