/*
 * Carries a skill name, totals kept as strings and a Praise list that starts empty.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

/**
 * 获取排名列表数据
 * 
 * 
 */
public class PraiseListsBean {
	public String skill_name;
	public String praise_num;//总点赞数
	public String page_num;//总页数
	public ArrayList<Praise> apraise=new ArrayList<Praise>();
}
