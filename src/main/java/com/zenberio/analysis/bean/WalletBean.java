package com.zenberio.analysis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包界面 信息保存类
 *
 */
public class WalletBean {	
	/**
	 * 用户昵称
	 */
	public String userName;
	/**
	 * 用户余额
	 */
	public Double balance;  
	/**
	 * 本月收益
	 */
	public Double monthIncome;
	
	/**
	 * 本周收益
	 */
	public Double weekIncome;
	
	/**
	 * 今日收益
	 */
	public Double todayIncome;
	
	/**
	 * 充值列表
	 */
	public List<String> rechargeMoneyList = new ArrayList<String>();
	
	/**
	 * 礼物数量
	 */
	public int giftNum;
	
	/**
	 * 礼物兑换价格
	 */
	public int giftPrice;
}
