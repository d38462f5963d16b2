package com.zenberio.analysis.bean;

/**
 * 验证码数据
 * 
 */
public class AuthCode {
	/**
	 * -3:账户已经存在 -2: 验证码错误
	 */
	public int statenum;
}
