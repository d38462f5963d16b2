/*
 * Serializable user home-page data: profile text, counts, balance, credit point, coupon count, two
 * token strings and two URL lists.
 */
package com.zenberio.analysis.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 户用主页
 *
 */

public class UserhomeBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int age;
	public int gender;
	public String cityName;
	public String signature;
	/**
	 * Both URL lists start empty, not null, so callers can add to them or iterate them without a
	 * null check.
	 */
	public ArrayList<String> photourls = new ArrayList<String>(0);
	public ArrayList<String> bigurls= new ArrayList<String>(0);
	public int orderCount;
	public String uservoice;
	public int fans;
	public int attention;
	public String profession;
	public int requirenum;
	public int skillnum;
	public int collectnum;
	public String qq_token;
	public String weibo_token;
	public int myordernum;
	public float balance;
	public String datumperfect;
	public float creditpoint = 0;
	public int couponsNum = 0;
}
