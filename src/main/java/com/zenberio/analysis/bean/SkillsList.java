/*
 * Carries a page count, a total count, date text and a list of SkillsBean.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

/**
 * 技能列表数据
 * 
 * 
 */
public class SkillsList {

	public int countpage;
	public ArrayList<SkillsBean> skillsList = null;
	public int totalCount;
	public String date;
	{
		// The field initializer sets null first, then this block, which follows it in text order,
		// replaces it, so every new object has an empty list; 10 is only the starting capacity.
		skillsList = new ArrayList<SkillsBean>(10);
	}
}
