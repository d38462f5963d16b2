/*
 * Gathers one skill's settings as text and number fields, plus a list of AdditionalServicesInfo
 * entries.
 */
package com.zenberio.analysis.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取改装技能数据
 */
public class GetChangSkillsBean {
	public String type;
	public String categoryID;
	public String priceType;// 价格单位
	public String refundRate;
	public String swap;// 是否可以意向成交
	public String share;// 是否可以分享
	public String sellrequire;// 卖身要求
	public String skillName;
	public String sellShow;
	public String shield;// 屏蔽地区
	public String astrict;// 限制发货地
	public String details; // 描述
	public int discount;// 是否接受打折0:自动打折,1:随机打折,2:不打折
	/**
	 * Defaults to 1 rather than 0, so an object whose value is never set reads as the second
	 * listed option.
	 */
	public int isTalk = 1;// 0:电信 1:移动 2:协议
	/**
	 * Boxed Long, so price may be null; unboxing it unchecked throws NullPointerException.
	 */
	public Long price;
	public String notice;
	public String addressType;
	/**
	 * Starts as an empty list, so callers can iterate or add without a null check.
	 */
	public  List<AdditionalServicesInfo> list=new ArrayList<AdditionalServicesInfo>();
}
