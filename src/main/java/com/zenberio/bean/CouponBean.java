/*
 * Serializable coupon details: id, name, price and terms as strings, a validity window as
 * startTime and endTime longs, and an int status.
 */
package com.zenberio.bean;

import java.io.Serializable;

/**
 * 优惠券详细信息
 *
 */

public class CouponBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String couponId;
	public String couponName;//名称
	public String couponPrice;//价格
	public String directionsForUse;//说明
	public String useCondition;
	public long startTime;
	public long endTime;
	public int couponstatus;// 优惠券状态（0未使用1已使用）
	
}
