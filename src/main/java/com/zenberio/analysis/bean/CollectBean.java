/*
 * Carries a collected person's id, name, avatar and skill list; skills is not initialised and
 * starts null.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

/**
 * 收藏人数据
 * 
 * 
 */
public class CollectBean {
	public long id;
	public String name;
	public String avatar;
	public ArrayList<SkillPartBean> skills;
}
