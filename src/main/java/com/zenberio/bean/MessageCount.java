/*
 * Count result: short return code, total count and interval.
 */
package com.zenberio.bean;

/**
 * 消息计数器
 * 
 *
 */
public class MessageCount {

	public short returnCode;
	public int totalCount;
	public int interval;
}
