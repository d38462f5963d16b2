package com.zenberio.analysis.bean;

/**
 * 绑定技能数据
 * 
 */
public class SkillPartBean {
	public long id;
	public String name;
	/**
	 * 0 means free and 1 means paid.
	 */
	public int type;//0 免费 1 收费
	/**
	 * 0.未认证 1.认证中 2. 认证成功 3.认证失败
	 */
	public int srType;
}
