package com.zenberio.analysis.bean;

import java.io.Serializable;

public class SkillInfo implements Serializable {

	/**
	 * A fixed version id; changing fields without changing it can break reading objects serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 1L;
	public int commentCount;//评论数目
	public int skillId;//技能ID
	public int skillType;//技能类型 problem_type
	public int joinNumber;//参接人数
	/**
	 * The verification flags use 1 for yes and 0 for no.
	 */
	public int identityAuthentication;//1:实名认证 0:未实名认证
	public int experienceOfSkill;//经验值
	public int skillAuthentication;//1:技能认证 0:未技能认证
	public String skillDetails;//技能详细
	/**
	 * The price is text.
	 */
	public   String skillPrice;
	public   String userName;//名字
	public   String skillName;//技能名
	public   String headPortraitUrl;
	public int sellingWay;//买卖方式
	/**
	 * Gender is 0 for female and 1 for male.
	 */
	public int gender;// 0 女  1 男
	public int vip;//1:VIP 0:非VIP
	/**
	 * The second field is spelled latetude; code matching by field name has to use this exact
	 * spelling.
	 */
	public double longitude,latetude;//经纬度
}
