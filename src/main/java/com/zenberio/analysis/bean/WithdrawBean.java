package com.zenberio.analysis.bean;

/**
 * 提现界面 信息保存类
 *
 */
public class WithdrawBean {	

	/**
	 * 用户余额
	 */
	public String balance; 
	
	/**
	 * 提交申请提现之后返回的状态 
	 */
	public String state;
	
}
