/*
 * Carries one listed user's id, name, avatar, counts and gender, all as strings.
 */
package com.zenberio.analysis.bean;

/**
 * 排名列表数据
 * 
 * 
 */
public class Praise {
	public String user_id;
	public String user_name;
	public String avatar;
	public String attention;
	public String fans;
	public String gender;
}
