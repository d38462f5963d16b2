/*
 * Parses one requirement's detail reply into a single RequireInfoBean created by the constructor.
 * The signups value is parsed as its own object, and all of its scalar keys are required and fill
 * bean fields. Three nested arrays are then appended to the bean's praiselist, leave and
 * applications lists. Because the bean is made only once, a second parseJson overwrites the
 * scalars but appends to the lists again.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.RequestApplyBean;
import com.zenberio.analysis.bean.RequestApplyUseBean;
import com.zenberio.analysis.bean.RequestLeaveBean;
import com.zenberio.analysis.bean.RequireInfoBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequireInfoAnalysis extends DefaultHandler {
	public RequireInfoBean mMInfoBean;
	
	
	public RequireInfoAnalysis() {
		mMInfoBean = new RequireInfoBean();
	}
	@Override
	public void parseJson(String content) throws JSONException {
		JSONObject jsonObj = new JSONObject(content);
		  // The text from getString is parsed again below, so every field is read from this inner
		  // object rather than from the outer reply.
		  String dataStr = jsonObj.getString("signups");//signups 对应的数据是一个{}
		  JSONObject object = new JSONObject(dataStr);
		mMInfoBean.id = object.getLong("id");
		mMInfoBean.name = object.getString("name");
		mMInfoBean.detail = object.getString("details");
		mMInfoBean.reward = object.getString("price");
		mMInfoBean.addressType = object.getInt("addresstype");
		mMInfoBean.effective_time=object.getString("effective_time");
		mMInfoBean.x = object.getDouble("x");
		mMInfoBean.y = object.getDouble("y");
		mMInfoBean.signupNum = object.getInt("signupnum");
		mMInfoBean.bigUrl = object.getString("bigurl");
		mMInfoBean.userID = object.getInt("userid");
		mMInfoBean.nickName = object.getString("nickname");
		mMInfoBean.praise=object.getString("praise");
		mMInfoBean.leave_num=object.getString("leave_num");
		mMInfoBean.reply=object.getString("reply");
		mMInfoBean.payment=object.getString("payment");
		
		// All scalar fields are assigned before any array is read, so a failure in an array still
		// leaves them updated. Each array is held as text, reparsed, and its entries appended in
		// order, and praise entries keep only user_id and avatar.
		String praisephoto = object.getString("praiselist");
		JSONArray praiseaArray = new JSONArray(praisephoto);
		for (int i = 0; i < praiseaArray.length(); i++) {
			JSONObject praiseobObject = praiseaArray.getJSONObject(i);
			RequestApplyBean useBean = new RequestApplyBean();
			useBean.user_id = praiseobObject.getString("user_id");
			useBean.avatar = praiseobObject.getString("avatar");

			mMInfoBean.praiselist.add(useBean);
		}
		
		
		
		// Leave entries keep leave_id and leave_mess, and an empty array adds nothing.
		String signJson = object.getString("leave");
		JSONArray leaveArray = new JSONArray(signJson);
		for (int i = 0; i < leaveArray.length(); i++) {
			JSONObject obj = leaveArray.getJSONObject(i);
			RequestLeaveBean bean = new RequestLeaveBean();
			bean.leave_id = obj.getString("leave_id");
			bean.leave_mess = obj.getString("leave_mess");
			mMInfoBean.leave.add(bean);
		}
		
		// Application entries keep user_id and signupurl, and a missing key here throws
		// JSONException after the earlier arrays were already appended.
		String usephoto = object.getString("applications");
		JSONArray applicationsArray = new JSONArray(usephoto);
		for (int i = 0; i < applicationsArray.length(); i++) {
			JSONObject pObject = applicationsArray.getJSONObject(i);
			RequestApplyUseBean useBean = new RequestApplyUseBean();
			useBean.user_id = pObject.getString("user_id");
			useBean.signupurl = pObject.getString("signupurl");

			mMInfoBean.applications.add(useBean);
		}
		
	}
}
