/*
 * Loads a category list with a GET to an endpoint shared with GetCityRequest, choosing the lookup
 * by a get parameter taken from the constructor argument. send() parses the reply with
 * CategoryAnalysis and returns its mcategoryList. No mixpassKey() call is made anywhere in this
 * class.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.CategoryAnalysis;
import com.zenberio.analysis.bean.CategoryBean;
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
 * Title : GetCategoryRequest
 * </p>
 * <p>
 * <i>一句话功能简述</i> 获取分类集合请求类
 * </p>
 * <p>
 * <i>功能详细描述</i> 该类负责完成匿名状态下获取分类的请求
 * </p>
 * */
public class GetCategoryRequest extends ReslutRequest<ArrayList<CategoryBean>>
{
    private static final String REQUEST_URL = "http://app.service.example/nologin.php";

    private static final String ACTION_NAME = "nologin.php";

    /**
     * <p>
     * Title : GetCategoryRequest
     * </p>
     * <p>
     * <i>功能详细描述</i> 获取分类集合请求类
     * </p>
     * @param category 传入的分类 url
     */
    public GetCategoryRequest(String category)
    {
        super("GET");
        // The caller's string is the get selector; GetCityRequest sends get=city to this same
        // endpoint, so this value alone decides which lookup the server performs.
        setRequestParams("get", category);
    }

    @Override
    public ArrayList<CategoryBean> send() throws HiypPlatformException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException, JSONException
    {
        InputStream in = send(REQUEST_URL);
        // The cancel check comes before parsing, so a cancelled fetch throws CancellationException
        // instead of returning a list.
        if (mCancelled)
        {
            throw new CancellationException();
        }
        // Stays null when no stream comes back, so callers must treat null apart from an empty
        // list.
        ArrayList<CategoryBean> mcategoryList = null;
        if (in != null)
        {
            CategoryAnalysis analysis = new CategoryAnalysis();
            Analysis.parseFromString(analysis, in);
            mcategoryList = analysis.mcategoryList;
        }
        return mcategoryList;
    }
}
