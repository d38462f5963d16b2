/*
 * Parses one requirement's detail, nested under "requires", into bean, then fills its
 * applications, leave messages and praise list. Scalars come first, and addresstype, signupnum,
 * userid and the coordinates are read as numbers, so text there throws JSONException. Each list is
 * skipped when its raw text is exactly "[]", leaving the bean's list as it was; otherwise its
 * elements are appended in order.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.MyRequireInfoBean;
import com.zenberio.analysis.bean.RequestApplications;
import com.zenberio.analysis.bean.RequestApplyBean;
import com.zenberio.analysis.utils.DefaultHandler;
import com.zenberio.bean.LeaveBeen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRequiresAnalysis extends DefaultHandler {

	public MyRequireInfoBean bean = new MyRequireInfoBean();

	public MyRequiresAnalysis() {
	}

	@Override
	public void parseJson(String json) throws JSONException {
		 JSONObject jsonObj = new JSONObject(json);

		String dataStr = jsonObj.getString("requires");
		// The requirement object is re-parsed from the string held under "requires".
		JSONObject object = new JSONObject(dataStr);

		bean.id = object.getLong("id");
		bean.name= object.getString("name");
		bean.detail= object.getString("details");
		bean.reward = object.getString("price");
		bean.addressType = object.getInt("addresstype");
		bean.effective_time = object.getString("effective_time");
		bean.x = object.getDouble("x");
		bean.y = object.getDouble("y");
		bean.signupNum = object.getInt("signupnum");

		bean.bigUrl = object.getString("bigurl");
	    bean.userID = object.getInt("userid");
		bean.nickName = object.getString("nickname");
		bean.praise = object.getString("praise");
		bean.leave_num = object.getString("leave_num");
		bean.reply = object.getString("reply");
		bean.payment = object.getString("payment");

		//获取报名列表
		 String usephoto = object.getString("applications");
		// Each applicant carries an id, name, avatar url, comment, confirmation state and their
		// own x and y coordinates as doubles.
		if(!"[]".equals(usephoto)){
			 JSONArray pArray = new JSONArray(usephoto);
			 for (int i = 0; i < pArray.length(); i++) {
				 RequestApplications aBean = new RequestApplications();
				 JSONObject pObject = pArray.getJSONObject(i);
				 aBean.signupid = pObject.getInt("signupid");
				 aBean.signupname = pObject.getString("signupname");
				 aBean.signupurl = pObject.getString("signupurl");
				 aBean.comment = pObject.getString("comment");
				 aBean.confirmstate = pObject.getInt("confirmstate");
				 aBean.x = pObject.getDouble("x");
				 aBean.y = pObject.getDouble("y");

				 bean.applications.add(aBean);
			 }
		 }

		 //获取留言列表
		String signJson = object.getString("leave");
		// Leave messages keep only their id and text, the same two keys MineSkillsinfoAnalysis
		// reads.
		if(!"[]".equals(signJson)){
			JSONArray photosArray = new JSONArray(signJson);
			for (int i = 0; i < photosArray.length(); i++) {
				JSONObject obj = photosArray.getJSONObject(i);
				LeaveBeen abean = new LeaveBeen();
				abean.leave_id = obj.getString("leave_id");
				abean.leave_mess = obj.getString("leave_mess");

				bean.leave.add(abean);
			}
		}


		 //获取赞列表
		String praisephoto = object.getString("praiselist");
		// Praise entries reuse RequestApplyBean and keep only user id and avatar.
		if(!"[]".equals(praisephoto)){
			JSONArray praiseaArray = new JSONArray(praisephoto);
			for (int i = 0; i < praiseaArray.length(); i++) {
				JSONObject praiseobObject = praiseaArray.getJSONObject(i);
				RequestApplyBean applyBean = new RequestApplyBean();
				applyBean.user_id = praiseobObject.getString("user_id");
				applyBean.avatar = praiseobObject.getString("avatar");

				bean.praiselist.add(applyBean);
			}
		}

	 }
}
