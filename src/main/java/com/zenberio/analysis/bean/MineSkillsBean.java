/*
 * Carries one skill summary; price, check state and business type are all kept as strings.
 */
package com.zenberio.analysis.bean;

/**
 * 发布技能列表   和我的技能列表通用
 *
 */
public class MineSkillsBean {
public   long id;
public	String url;
public	String name;
public	String style;
public	String price;
public	String checkstate;
public	String business_type;//0,非1改装技能
public	String showmess;
}
