package com.zenberio.analysis.bean;

/**
 * 支付操作数据
 * 
 * 
 */
public class PayOrderBean {
	/**
	 * 加密参数
	 */
	public String sign;
	/**
	 * 加密后的订单信息
	 */
	public String stro_order_info;
}
