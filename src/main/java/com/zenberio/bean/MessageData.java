/*
 * Message poll result: return code, sender, highest message id, interval and counts; newMsgcount
 * and userCount start at 0.
 */
package com.zenberio.bean;

/**
 * 消息类
 *
 */

public class MessageData {
	
	public short returnCode;
	public long fromUserID;
	public long maxMessageID;
	public int interval;
	public int totalCount;
	public int msgcount;
	public int newMsgcount = 0;
	public int userCount = 0;// 人数
	
}
