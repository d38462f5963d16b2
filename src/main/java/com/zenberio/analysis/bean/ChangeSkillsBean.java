package com.zenberio.analysis.bean;

/**
 * 改装技能发送数据
 * 
 * 
 */
public class ChangeSkillsBean {
	/**
	 * An int here, while other skill beans hold the id as a long; a value above the int range will
	 * not fit.
	 */
	public int skillID;
	public String categoryID;
	public String priceType;// 价格单位
	public String swap;// 是否可以意向成交
	public String share;// 是否可以分享
	public String refundrate;// 退款声明
	public String sellshow;// 卖身展示
	public String sellrequire;// 卖身要求
	public String notice;// 注意事项
	public String skillName;
	public String details; // 描述
	/**
	 * A boxed Long, so it can be null, and unboxing a null throws a NullPointerException.
	 */
	public Long price;
	/**
	 * Despite its name, this field carries the discount mode listed in its comment.
	 */
	public String addressType;//0自动打折,1:随机打折,2不打折
}
