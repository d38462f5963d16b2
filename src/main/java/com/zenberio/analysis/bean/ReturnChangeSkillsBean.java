/*
 * Carries a state string and an error message.
 */
package com.zenberio.analysis.bean;

/**
 * 改装技能返回数据
 * 
 * 
 */
public class ReturnChangeSkillsBean {
	public String state;
	public String errormess;
}
