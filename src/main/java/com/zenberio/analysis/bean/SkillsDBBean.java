/*
 * Carries a skill id and name, both as strings.
 */
package com.zenberio.analysis.bean;

/**
 * 发布技能数据
 * 
 * 
 */
public class SkillsDBBean {
public String id;
public String skillName;
}
