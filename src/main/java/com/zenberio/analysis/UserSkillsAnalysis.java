/*
 * Parses the skills array of a reply into MineSkillsBean entries appended to mMineSkills.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.MineSkillsBean;
import com.zenberio.analysis.utils.DefaultHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSkillsAnalysis extends DefaultHandler {

	public ArrayList<MineSkillsBean> mMineSkills =  new ArrayList<MineSkillsBean>(0);

	@Override
	public void parseJson(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		String arrayJson = object.getString("skills");

		// skills must be array text. Each element must supply every key below; a missing key stops
		// the loop with the earlier elements already added.
		JSONArray arrays = new JSONArray(arrayJson);

		for (int i = 0; i < arrays.length(); i++) {
			JSONObject obj = arrays.getJSONObject(i);

			MineSkillsBean mineSkills = new MineSkillsBean();
			mineSkills.id = obj.getLong("id");
			mineSkills.name  = obj.getString("name");
			mineSkills.price = obj.getString("price");
			// The bigurl key goes into url. price, style, showmess, checkstate and business_type
			// all stay strings.
			mineSkills.url = obj.getString("bigurl");
			mineSkills.style = obj.getString("style");
			mineSkills.showmess = obj.getString("showmess");
			mineSkills.checkstate = obj.getString("checkstate");
			mineSkills.business_type = obj.getString("business_type");

			// Appends to the list created with the instance. Nothing clears it between calls.
			mMineSkills.add(mineSkills);
		}

		return;
	}
}


//   "skills": { 
//    "id": "6",
//    "name": "专家1",
//    "style": "1",
//    "price": "100",
//    "showmess": "2",//等于1 上架  等于2 下架
//    "checkstate": "0"//0 未审核 1 审核通过 2 审核未通过
//}
