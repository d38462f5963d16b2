/*
 * Carries one skill summary with its owner's name, gender, avatar and vip flag.
 */
package com.zenberio.analysis.bean;

/**
 * 热门组队技能
 * 
 * 
 */
public class Hotskills {
public long skillId;
public int skillType;
public String skillDetail;
public String userName;
public int skillGategory;
public String commentCount;
public String skillName;
public int gender;
/**
 * Boxed Double, so x and y start null; unboxing them unchecked throws NullPointerException.
 */
public Double x;
public Double y;
public int pageSum;
public  String avatar;
public int vip;//1:VIP用户 0:普通用户
}
