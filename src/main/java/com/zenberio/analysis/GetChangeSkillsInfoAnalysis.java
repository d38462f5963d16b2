/*
 * Fills the basic profile of a skill listing from one flat reply, then appends any extra paid
 * services from the optional "addextra" array. The bean is created once with the handler and never
 * replaced here, so its fields are overwritten on each call. Every key except "addextra" is
 * required.
 */
package com.zenberio.analysis;

import com.zenberio.analysis.bean.AdditionalServicesInfo;
import com.zenberio.analysis.bean.GetChangSkillsBean;
import com.zenberio.analysis.utils.DefaultHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取晒技能基本资料详细 文件名： GetChangeSkillsInfoAnalysis.java 包名：
 * com.zenberio.analysis
 */

public class GetChangeSkillsInfoAnalysis extends DefaultHandler {
	public GetChangSkillsBean changSkillsBean = new GetChangSkillsBean();

	@Override
	public void parseJson(String vfcommstr) throws JSONException {
		JSONObject jSkills = new JSONObject(vfcommstr);
		changSkillsBean.type = jSkills.getString("type");
		changSkillsBean.skillName = jSkills.getString("skillname");
		changSkillsBean.details = jSkills.getString("details");
		changSkillsBean.notice = jSkills.getString("notice");
		changSkillsBean.categoryID = jSkills.getString("categoryid");
		changSkillsBean.addressType = jSkills.getString("addresstype");
		// The price is read as a long, while the extra services keep their price as text.
		changSkillsBean.price = jSkills.getLong("price");
		changSkillsBean.priceType = jSkills.getString("pricetype");
		changSkillsBean.refundRate = jSkills.getString("refundrate");
		changSkillsBean.swap = jSkills.getString("swap");
		changSkillsBean.share = jSkills.getString("share");
		changSkillsBean.sellShow = jSkills.getString("sellshow");
		changSkillsBean.sellrequire = jSkills.getString("sellrequire");
		changSkillsBean.astrict = jSkills.getString("astrict");
		changSkillsBean.shield = jSkills.getString("shield");
		changSkillsBean.isTalk = jSkills.getInt("talk");
		changSkillsBean.discount = jSkills.getInt("discount");
		// A missing or null "addextra" skips the loop and leaves the list as it was. Each entry
		// that is present must have all four keys.
		if (!jSkills.isNull("addextra")) {
			JSONArray arrays = jSkills.getJSONArray("addextra");
			int lenght = arrays.length();
			for (int i = 0; i < lenght; i++) {
				AdditionalServicesInfo info = new AdditionalServicesInfo();
				JSONObject jAddExtar = arrays.getJSONObject(i);
				info.id = jAddExtar.getString("id");
				info.method = jAddExtar.getString("extratype");
				info.name = jAddExtar.getString("extraname");
				info.price = jAddExtar.getString("extraprice");
				// Entries are appended, not replaced, so parsing twice with the same handler puts
				// the extras from both replies into one list.
				changSkillsBean.list.add(info);
			}
		}
	}

}
