/*
 * Carries an id, name and a choice flag that starts false.
 */
package com.zenberio.analysis.bean;

/**
 * 技能是否可以语音
 * 
 * 
 */
public class SkillTalkBean {
public String id;
public boolean isChoose=false;
public String name;
}
