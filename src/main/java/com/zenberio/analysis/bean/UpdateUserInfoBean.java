/*
 * Carries profile fields to change, all as strings, including birthday, city id, contact details
 * and verify state.
 */
package com.zenberio.analysis.bean;

/**
 * 个人信息修改数据
 */
public class UpdateUserInfoBean {
	public String nickname;
	public String gender;
	public String birthday;
	public String cityid;
	public String mobile;
	public String email;
	public String realname;
	public String signature;
	public String headphotourl;
	public String verifystate;
}
