package com.android.AlixPay;

/**
 * Address of the secure payment service.
 */
public class Constant {

	/** 支付宝服务地址 */
	public static final String server_url = "https://msp.alipay.com/x.htm";
}
