package com.zenberio.db.dao;

import com.zenberio.analysis.bean.MemberBean;
import com.zenberio.analysis.bean.SkillPartBean;

import java.util.ArrayList;

/**
 * The members cached per page, each stored with its skill tags.
 */
public interface MembersDAO {
	void addMembers(int memberID, String avatar, String x, String y, int currentPage, ArrayList<SkillPartBean> skills);//添加达人及其技能标签
	ArrayList<MemberBean> querryMembers(int currentPage);//查询某页的达人
	void deleteMembers();//删除所有达人
	int countPage();//达人条数
}
