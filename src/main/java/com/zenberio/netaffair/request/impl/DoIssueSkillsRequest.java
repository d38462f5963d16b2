/*
 * Publishes a new skill listing through a POST request and returns the AddSkillBean parsed from
 * the reply. The constructor runs mixpassKey() and then stores eighteen string parameters in one
 * pass. send() submits them, checks for cancellation and hands back the parsed bean, or returns
 * null when no stream comes back.
 */
package com.zenberio.netaffair.request.impl;

import com.zenberio.analysis.AddSkillAnalysis;
import com.zenberio.analysis.bean.AddSkillBean;
import com.zenberio.analysis.utils.Analysis;
import com.zenberio.netaffair.exception.HiypPlatformException;
import com.zenberio.netaffair.request.ReslutRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 发布技能
 */
public class DoIssueSkillsRequest extends ReslutRequest<AddSkillBean>{
	
    private static final String ACTION_NAME = "addskill.php";
    private static final String REQUEST_URL = "http://app.service-host.example/addskill.php";
    
    
 	
 	/**
 	 * Every argument is a string passed through without checks or conversion, so numeric and
 	 * yes/no fields must already be formatted the way the server expects.
 	 */
 	public DoIssueSkillsRequest(	String type,						
 	        String skillname,					
 	        String details,					
 	        String notice,						
 	        String categoryid,					
 	        String addresstype	,					
 	        String price,		
 	        String pricetype  ,
             String refundrate,
             String swap    ,
             String share   ,
             String sellshow,
             String sellrequire,
             String astrict ,
             String ample  ,
             String talk  ,
             String discount,
             String additionalServices) {
    	super("POST");
    	
    	mixpassKey();
    	
    	//类型
    	setRequestParams("type", type);
    	//服务名
    	setRequestParams("skillname", skillname);
    	//描述，说明
    	setRequestParams("details", details);
    	//备注
    	setRequestParams("notice", notice);
    	//分类
    	setRequestParams("categoryid", categoryid);
    	//服务地点
    	setRequestParams("addresstype", addresstype);
    	//单价
    	setRequestParams("price", price);
    	
    	//计费方式
    	setRequestParams("pricetype", pricetype);
   	
    	//退款比例
   	    setRequestParams("refundrate", refundrate);
    	//是否可退换货
    	setRequestParams("swap", swap);
    	//是否需要分享
    	setRequestParams("share", share);
    	//是否在技能社区显示
    	setRequestParams("sellshow", sellshow);
    	//是否需要提供保证金
    	setRequestParams("sellrequire", sellrequire);    	
    	//最大购买数量
    	setRequestParams("astrict", astrict);
    	//屏蔽买家
    	setRequestParams("shield", ample);	
    	//需要交流还是协商
    	setRequestParams("talk", talk);
    	//优惠活动
    	setRequestParams("discount", discount);
    	//附加服务
    	System.out.println("----"+additionalServices);
    	// Most keys repeat the argument name, but two differ: ample is sent as shield and
    	// additionalServices as addextra, so renaming an argument does not change the key.
    	// additionalServices is also written to standard output just before being stored.
    	setRequestParams("addextra", additionalServices);
    	
    }
	@Override
	public AddSkillBean send() throws HiypPlatformException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException, JSONException {
		// Stays null if the base send returns no stream; otherwise it is the bean taken from the
		// parser.
		AddSkillBean result = null;
        InputStream inputStream = super.send(REQUEST_URL);
        if (mCancelled) { throw new CancellationException(); }

        if (inputStream != null) {
        	AddSkillAnalysis mAnalysis = new AddSkillAnalysis();
        	Analysis.parseFromString(mAnalysis, inputStream);
        	result = mAnalysis.mAddSkillBean;
        }
		return result;
	}

}
