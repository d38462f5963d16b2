package com.zenberio.db.dao;

import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.bean.SkillsList;

import java.util.ArrayList;

/**
 * Every argument, including the city id and page, is passed as a string.
 */
public interface AllSkillDAOServer {
	SkillsList querySkills(String cityID, String cateGory, String skillType, String currentPage);//按城市、技能类型、页码查询技能
	boolean deleteSkills(String cityId, String skillsType);//删除某城市某类型的技能
	boolean addSkills(ArrayList<SkillsBean> allSkillGroup);//添加技能列表
}
