/*
 * Gives one shared entry point that forwards member add, page query, delete and page-count calls
 * to a single static MembersDAO, which initMembersDAO must create before any of those calls run.
 */
package com.zenberio.db.dao;

import android.content.Context;

import com.zenberio.analysis.bean.MemberBean;
import com.zenberio.analysis.bean.SkillPartBean;
import com.zenberio.db.dao.impl.MembersDaoImpl;

import java.util.ArrayList;

public class MembersSkillServerFactory {
	private static MembersSkillServerFactory membersSkillServerFactory = new MembersSkillServerFactory();
	/**
	 * Stays null until initMembersDAO runs, and every forwarding method below dereferences it.
	 */
	private static MembersDAO memberDao = null;
	public static MembersSkillServerFactory get()
	{
		return membersSkillServerFactory;
	}
	public void initMembersDAO(Context con)
	{
		// Only the first call builds the DAO; later calls keep it, even when given another
		// Context.
		if(memberDao == null)
		{
			memberDao = new MembersDaoImpl(con);
		}
	}
	/**
	 * 添加达人
	 * @param key 用户Id
	 * @param image 头像
	 * @param x x坐标
	 * @param y y坐标
	 * @param order 第几页
	 * @param skillList 技能列表
	 */
	public void addMembers(int key,String image, String x,String y, int order, ArrayList<SkillPartBean> skillList)
	{
		memberDao.addMembers(key,image,x,y,order,skillList);
	}
	public ArrayList<MemberBean> querryMembers(int order)
	{
		return memberDao.querryMembers(order);
	}
	public void deleteMembers()
	{
		memberDao.deleteMembers();
	}
	public int countPage(){
		return memberDao.countPage();
	}
}
