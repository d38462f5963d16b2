/*
 * Carries a user's profile text, a float credit point, contact details and counts.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;

/**
 * 用户信息数据
 * 
 * 
 */
public class UserInfoBean {
	public String nickname;
	public String gender;
	public String signature;
	public String headphotourl;
	public String cityname;
	public String verifystate;
	/**
	 * This list and photourls below start empty rather than null, so a new object can be iterated
	 * without a null check.
	 */
	public ArrayList<String> verifyarr = new ArrayList<String>();
	public float creditpoint;
	public String uservoice;
	public ArrayList<String> photourls = new ArrayList<>();
	public String cityid;
	public String birthday;
	/**
	 * 完成订单数
	 */
	public int ordernum;
	public int collectNum;
	public String vocation;
	public String mobile;
	public String realname;
	public String email;
}
