/*
 * Carries one member's profile and coordinates.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

/**
 * 成员数据
 * 
 * 
 */
public class MemberBean {
public double x=0.0;
public double y=0.0;
public String id;
public String name;
public String gender;
public int age;
public String avatar;
public int applogin;
public   String jod;//j教育 o运动 d娱乐
public  int city;
/**
 * Not initialised, so skills stays null until assigned; check before iterating.
 */
public   ArrayList<SkillPartBean> skills;
}
