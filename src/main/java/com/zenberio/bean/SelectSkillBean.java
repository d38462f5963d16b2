/*
 * Skill choice: an int skill_iv plus name and info strings.
 */
package com.zenberio.bean;

/**
 * 选择技能
 *
 */

public class SelectSkillBean {
	
	public int skill_iv;
	public String  skill_name;
	public String  skill_info;

}
