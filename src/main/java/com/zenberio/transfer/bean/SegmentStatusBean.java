/*
 * Holds the two status strings that SegmentStatusAnalysis fills from JSON.
 */
package com.zenberio.transfer.bean;

public class SegmentStatusBean {
	public String state;   // 服务器下载状态
	public String lack;    // 缺的段数
}
