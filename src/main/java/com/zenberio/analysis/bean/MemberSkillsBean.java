/*
 * Wraps a list of SkillPartBean that starts empty rather than null.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

/**
 * 绑定技能列表
 * 
 */
public class MemberSkillsBean {
	public ArrayList<SkillPartBean> skills=new ArrayList<SkillPartBean>();
}
