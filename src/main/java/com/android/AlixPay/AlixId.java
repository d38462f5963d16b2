package com.android.AlixPay;

/**
 * Request codes sent as Message.what to the pay result handler, so each value must stay distinct.
 */
public final class AlixId {

	// 基值
	public static final int BASE_ID = 0;

	// 发起支付宝充值请求
	public static final int RQF_PAY = BASE_ID + 1;

	// 确认支付宝安全支付服务是否安装
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

}
