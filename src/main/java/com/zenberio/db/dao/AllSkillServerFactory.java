package com.zenberio.db.dao;

import android.content.Context;

import com.zenberio.analysis.bean.SkillsBean;
import com.zenberio.analysis.bean.SkillsList;
import com.zenberio.db.dao.impl.AllSkillDaoImpl;

import java.util.ArrayList;

public class AllSkillServerFactory {
	/**
	 * The single instance is created eagerly, but its DAO stays null until initAllSkillDAOServer
	 * runs. Calling the other methods before that throws NullPointerException.
	 */
	private static AllSkillServerFactory allSkillServerFactory = new AllSkillServerFactory();
	private AllSkillDAOServer mAllSkillDAOServer;
	public static AllSkillServerFactory get()
	{
		return allSkillServerFactory;
	}
	/**
	 * 创建一个实例化对象
	 * @param con
	 */
	public void initAllSkillDAOServer(Context con)
	{
		// Later calls keep the first DAO and ignore the new Context.
		if(mAllSkillDAOServer == null)
		{
			mAllSkillDAOServer = new AllSkillDaoImpl(con);
		}
	}
	/**
	 * 删除某城市某类型的技能
	 * @param cityId
	 * @param skillsType
	 * @return
	 */
	synchronized public boolean deleteAllSkill(String cityId, String skillsType)
	{
		// These methods synchronize on the single instance, so deletes, adds and queries from
		// different threads run one at a time.
		return mAllSkillDAOServer.deleteSkills(cityId, skillsType);
	}
	/**
	 * 添加技能列表
	 * @param allSkillGroup
	 * @return
	 */
	synchronized public boolean addSkills(ArrayList<SkillsBean> allSkillGroup)
	{
		return mAllSkillDAOServer.addSkills(allSkillGroup);
	}
	/**
	 * 查询技能列表
	 * @param cityID
	 * @param cateGory
	 * @param skillType
	 * @param currentPage
	 * @return
	 */
	synchronized public SkillsList querySkills(String cityID, String cateGory, String skillType, String currentPage)
	{
		return mAllSkillDAOServer.querySkills(cityID, cateGory, skillType, currentPage);
	}
}
