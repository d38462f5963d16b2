/*
 * Carries one game skill's text fields, a whole-number price and a discount flag; strings start
 * null and numbers at 0.
 */
package com.zenberio.analysis.bean;

/**
 * 改装游戏技能接受数据
 */
public class ChangGameSkillBean {
	public String skillname;
	public String grade;
	public String right;
	public String gambit;
	public String notice;
	public long price;
	public String details;
	public int discount;//0不打折1 打
	public String type;
	public String time_type;
	public String way;
	public String title_type;
}
